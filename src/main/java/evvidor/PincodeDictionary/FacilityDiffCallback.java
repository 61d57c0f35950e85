/*
 * Tells DiffUtil how an old and a new list of office suggestions differ, treating two entries as
 * the same item, and as having the same contents, whenever their facilityId strings are equal.
 */
package evvidor.PincodeDictionary;

import androidx.recyclerview.widget.DiffUtil;

import evvidor.PincodeDictionary.x.OfficeSuggestion;

import java.util.List;

public final class FacilityDiffCallback extends DiffUtil.Callback {
    private List<OfficeSuggestion> oldItems;
    private List<OfficeSuggestion> newItems;

    FacilityDiffCallback(List<OfficeSuggestion> oldItems, List<OfficeSuggestion> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Because contents are judged by facilityId alone, an entry that keeps its id but changes
        // other fields is not reported as changed and is not rebound.
        return oldItems.get(oldItemPosition).facilityId
                .equals(newItems.get(newItemPosition).facilityId);
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).facilityId
                .equals(newItems.get(newItemPosition).facilityId);
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
