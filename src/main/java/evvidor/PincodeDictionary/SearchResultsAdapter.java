/*
 * Shows office search suggestions in a RecyclerView, one card per OfficeSuggestion, and reports
 * taps to an OnFacilityClickListener. New lists come in through setItems, which redraws everything
 * on the first load and otherwise applies a DiffUtil diff keyed on facilityId; clearItems empties
 * the list. Each card shows name, type text, city, taluk and pincode, with coloured stripes chosen
 * from the facility type and delivery status.
 */
package evvidor.PincodeDictionary;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import app.casing.TitleCase;

import evvidor.Custom.CustomViewHolder;
import evvidor.PincodeDictionary.x.OfficeSuggestion;

import info.evvidor.R;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultsAdapter extends RecyclerView.Adapter<CustomViewHolder> {
    /**
     * Adapter-owned list; setItems copies callers' entries into it, so later changes to their
     * lists are not seen here.
     */
    private List<OfficeSuggestion> items = new ArrayList<>();

    private OnFacilityClickListener listener;

    /**
     * Resolved once from resources in the constructor, so binding does no colour lookups.
     */
    private int greenColor;
    private int yellowColor;
    private int pinkColor;
    private int blueColor;

    SearchResultsAdapter(SearchResultsAdapter.OnFacilityClickListener listener,
                         Context context) {
        this.listener = listener;
        pinkColor = ContextCompat.getColor(context, R.color.pink);
        blueColor = ContextCompat.getColor(context, R.color.blue);
        greenColor = ContextCompat.getColor(context, R.color.green);
        yellowColor = ContextCompat.getColor(context, R.color.yellow);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public interface OnFacilityClickListener {
        void onFacilityClick(OfficeSuggestion suggestion);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * setItems and clearItems share this adapter's lock, so neither can interleave with the other.
     */
    synchronized void setItems(List<OfficeSuggestion> items) {
        if (this.items.size() == 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            // The diff must be computed before clear(): the callback keeps a reference to
            // this.items, so clearing first would compare against an empty old list and treat
            // every row as new.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new FacilityDiffCallback(this.items, items));
            this.items.clear();
            this.items.addAll(items);
            // Dispatched after the list is replaced, so the change notifications match the
            // contents the adapter now reports.
            result.dispatchUpdatesTo(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 whenever any items exist; onCreateViewHolder maps any other type to
        // EmptyViewHolder.
        return items.size() > 0 ? 1 : 0;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            // Both holder kinds inflate the same item layout.
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pincode_search, parent, false));
        }
        return new FacilityViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pincode_search, parent, false));

    }

    @Override
    public int getItemCount() {
        return items.size() > 0 ? items.size() : 0;
    }

    synchronized void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    private static class EmptyViewHolder extends CustomViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }

        @Override
        protected void onBind() {

        }
    }

    /**
     * An inner (not static) class, so bind can read the adapter's items, colours and listener.
     */
    private class FacilityViewHolder extends CustomViewHolder {
        MaterialTextView nameView;
        MaterialTextView typeView;
        MaterialTextView cityView;
        MaterialTextView talukView;
        MaterialButton pincodeButton;
        View leftColorView;
        View rightColorView;

        FacilityViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.facility_name);
            typeView = itemView.findViewById(R.id.facility_type);
            cityView = itemView.findViewById(R.id.facility_city);
            talukView = itemView.findViewById(R.id.facility_taluk);
            pincodeButton = itemView.findViewById(R.id.facility_pincode);
            leftColorView = itemView.findViewById(R.id.left_color);
            rightColorView = itemView.findViewById(R.id.right_color);
        }

        @Override
        protected void onBind() {

            // Blanks every field and sets both stripes to white.
            nameView.setText("");
            typeView.setText("");
            cityView.setText("");
            talukView.setText("");
            pincodeButton.setText("");
            leftColorView.setBackgroundColor(Color.WHITE);
            rightColorView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final OfficeSuggestion item = items.get(position);
            // City and taluk are lower-cased before TitleCase.capitalize; the taluk line gets text
            // only when a taluk is present, followed by " Taluk".
            cityView.setText(TitleCase.capitalize(item.receiverCityDistrict.toLowerCase()));
            if (!TextUtils.isEmpty(item.taluk))
                talukView.setText(TitleCase.capitalize(item.taluk.toLowerCase()).concat(" ").concat("Taluk"));
            pincodeButton.setText(item.receiverPincode);
            // The type code picks the left stripe: BO yellow, PO green, HO blue. For these three,
            // the right stripe is pink when deliveryNonDeliveryOffice is "D" and white otherwise.
            // For example, a PO with "N" gets green and white and the text "Non-Delivery Post
            // Office".
            switch (item.facilityType) {
                case "BO":
                    nameView.setText(item.facilityIdDescription);
                    typeView.setText(item.deliveryNonDeliveryOffice.equals("D") ? "Delivery Branch Office" : "Non-Delivery Branch Office");
                    leftColorView.setBackgroundColor(yellowColor);
                    rightColorView.setBackgroundColor(item.deliveryNonDeliveryOffice.equals("D") ? pinkColor : Color.WHITE);
                    break;
                case "PO":
                    nameView.setText(item.facilityIdDescription);
                    typeView.setText(item.deliveryNonDeliveryOffice.equals("D") ? "Delivery Post Office" : "Non-Delivery Post Office");
                    leftColorView.setBackgroundColor(greenColor);
                    rightColorView.setBackgroundColor(item.deliveryNonDeliveryOffice.equals("D") ? pinkColor : Color.WHITE);
                    break;
                case "HO":
                    nameView.setText(item.facilityIdDescription);
                    typeView.setText(item.deliveryNonDeliveryOffice.equals("D") ? "Delivery Head Office" : "Non-Delivery Head Office");
                    leftColorView.setBackgroundColor(blueColor);
                    rightColorView.setBackgroundColor(item.deliveryNonDeliveryOffice.equals("D") ? pinkColor : Color.WHITE);
                    break;
                // Other types show the name upper-cased and the type's description instead; stripe
                // colours are not set in this branch.
                default:
                    nameView.setText(item.facilityIdDescription.toUpperCase());
                    typeView.setText(TitleCase.capitalize(item.facilityTypeDescription.toLowerCase()));
                    break;
            }
            // The listener is set again on each bind and captures this row's item, so a tap
            // reports the suggestion shown at bind time.
            itemView.setOnClickListener(view -> {
                if (listener != null) listener.onFacilityClick(item);
            });
        }


    }
}
