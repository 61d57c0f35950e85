/*
 * Shows a list of saved Option values as buttons in a RecyclerView and reports which one was
 * tapped. The int kind given at construction decides both how each title is shown and what is
 * passed back. Kind 0 renders the title as a whole-number en-IN currency amount, and any other
 * kind shows it as it is. setItems replaces the list and redraws it. A tap hands the Option and
 * the kind to the listener, so one listener can serve several adapters.
 */
package evvidor.Calculators.Insurance.Calculator.Input;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import info.evvidor.R;

import app.model.Option;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private List<Option> items = new ArrayList<>();
    private OnHistoryClickListener listener;
    private int kind;
    /**
     * The constructor removes decimals from this format, so amounts show as whole currency units.
     */
    private NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(new Locale("en", "in"));

    HistoryAdapter(OnHistoryClickListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
        currencyFormat.setMaximumFractionDigits(0);

    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new HistoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_history_insurance_recent, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int i) {
        final String title = items.get(i).getTitle();
        // For kind 0 the title must be an integer string; a title that is not numeric, or is
        // outside the int range, makes parseInt throw NumberFormatException here.
        holder.button.setText(kind == 0 ? currencyFormat.format(Integer.parseInt(title)) : title);
        holder.button.setOnClickListener(view -> {
            // Passes kind, not the row position, as the second argument; the listener branches on
            // it.
            listener.onItemClick(items.get(i), kind);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the current items, so a page's view made again shows its history once.
     */
    void setItems(List<Option> items) {
        // Copies the elements into the adapter's own list instead of keeping the caller's list.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public interface OnHistoryClickListener {
        void onItemClick(Option item, int pos);
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        private MaterialButton button;

        private HistoryViewHolder(@NonNull View view) {
            super(view);
            button = view.findViewById(R.id.text);
        }
    }
}
