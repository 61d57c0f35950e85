package evvidor.Calculators.Insurance.Calculator.Input;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import app.ui.PrefsStore;

import evvidor.Calculators.Savings.BaseSavingsFragment;

/**
 * Base of the insurance input pages. The amount in words, context, resources and the logger come
 * from BaseSavingsFragment; this adds the insurance settings store, where the pages keep their
 * histories, and the history size.
 */
public abstract class NumberToWordsFragment extends BaseSavingsFragment {
    /** Entries kept in each history. */
    final int defaultCount = 10;
    PrefsStore settings;
    View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = new PrefsStore(context, "insurance_settings");
    }

    void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** History chips flow in rows and wrap. */
    RecyclerView.LayoutManager createFlexboxLayoutManager() {
        return new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP);
    }
}
