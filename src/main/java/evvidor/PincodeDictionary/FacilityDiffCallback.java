package evvidor.PincodeDictionary;

import androidx.recyclerview.widget.f_2;

import evvidor.PincodeDictionary.x.OfficeSuggestion;

import java.util.List;

/**
 * Both comparisons use facilityId alone, so a suggestion whose other fields change under the same
 * ID counts as unchanged. A null facilityId on an old item throws NullPointerException.
 */
public final class FacilityDiffCallback extends f_2.b_2 {
    private List<OfficeSuggestion> oldItems;
    private List<OfficeSuggestion> newItems;

    FacilityDiffCallback(List<OfficeSuggestion> oldItems, List<OfficeSuggestion> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int a() {
        return newItems.size();
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).facilityId
                .equals(newItems.get(newItemPosition).facilityId);
    }

    @Override
    public int b() {
        return oldItems.size();
    }

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).facilityId
                .equals(newItems.get(newItemPosition).facilityId);
    }

    @Override
    public Object c(int oldItemPosition, int newItemPosition) {
        return super.c(oldItemPosition, newItemPosition);
    }
}
