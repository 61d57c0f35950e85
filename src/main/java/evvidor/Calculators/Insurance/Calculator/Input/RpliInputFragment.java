/*
 * Collects a sum assured and an age for the RPLI form and checks them. When they pass, it saves
 * each value to a short recent-values list in settings and opens Activity_Premium_Table with pli
 * false. A checkbox marks non-standard cover: it is sent inverted as the standard extra and lowers
 * the sum limit in validate. One RecyclerView shows the sum or the age history, swapped as focus
 * moves between the two fields. A text line shows the extra premium percentage read from settings,
 * and an info button opens InfoDialogFragment.
 */
package evvidor.Calculators.Insurance.Calculator.Input;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import com.google.common.collect.EvictingQueue;

import app.model.Option;

import evvidor.Calculators.Insurance.Calculator.Output.Activity_Premium_Table;
import evvidor.Calculators.Insurance.Calculator.PremiumCalculator;
import evvidor.Custom.InputTextWatcher;
import evvidor.Custom.ItemClickListener;

import info.evvidor.R;

import java.util.Arrays;
import java.util.List;

public final class RpliInputFragment extends NumberToWordsFragment implements HistoryAdapter.OnHistoryClickListener,
        View.OnFocusChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener,
        DatePickerFragment.DateSelectionListener, InputTextWatcher.TextChangeCallback, ItemClickListener.ClickCallback {
    private static final String TAG = RpliInputFragment.class.getSimpleName();
    /**
     * Kinds 0 and 1 select the sum and age branches of onItemClick(Option, int); this form keeps
     * no spouse history.
     */
    private HistoryAdapter sumHistoryAdapter = new HistoryAdapter(this, 0);
    private HistoryAdapter ageHistoryAdapter = new HistoryAdapter(this, 1);

    private TextInputEditText sumInput;
    private TextInputEditText ageInput;

    private TextInputLayout sumLayout;
    private TextInputLayout ageLayout;
    private RecyclerView historyRecycler;
    /**
     * Bounded to defaultCount; adding to a full queue drops the oldest entry.
     */
    private EvictingQueue<Option> sumHistory = EvictingQueue.create(defaultCount);
    private EvictingQueue<Option> ageHistory = EvictingQueue.create(defaultCount);

    private MaterialCheckBox standardCheckBox;

    private MaterialTextView extraText;

    /**
     * Follows the same flow as the PLI form, but under rpli_ keys and without a spouse age.
     */
    private void submit() {
        if (validate()) {
            hideKeyboard();
            sumLayout.setError(null);
            ageLayout.setError(null);
            Intent intent = new Intent(context, Activity_Premium_Table.class);
            try {
                String sum = sumInput.getText().toString();
                intent.putExtra("sum", Integer.valueOf(sum));

                Option option = new Option();
                option.setKey(sum);
                option.setTitle(sum);
                option.setValue(sum);
                // Removing an equal Option (by Option.equals) before adding keeps a repeated value
                // once, at the newest end.
                sumHistory.remove(option);
                sumHistory.add(option);

                // Stored oldest first; initViews reads this key back into the queue and the
                // adapter.
                settings.putList("rpli_sum", Arrays.asList(sumHistory.toArray()));

                String age = ageInput.getText().toString();
                intent.putExtra("age", Integer.valueOf(age));

                option = new Option();
                option.setKey(age);
                option.setTitle(age);
                option.setValue(age);
                ageHistory.remove(option);
                ageHistory.add(option);
                settings.putList("rpli_age", Arrays.asList(ageHistory.toArray()));

                intent.putExtra("pli", false);
                // A checked box means non-standard cover, so standard is sent as false.
                intent.putExtra("standard", !standardCheckBox.isChecked());
                context.startActivity(intent);
            } catch (Exception e) {

                e.printStackTrace();
                // Exceptions are only logged; the activity is not started and no error is shown.
                helper.log(TAG + " : " + e.toString());
            }
        }
    }

    /*Check input fields for validation*/
    private boolean validate() {
        /*Sum Assured check*/
        int min = 19;
        // Ages from 19 to 55 inclusive pass.
        int max = 55;
        if (TextUtils.isEmpty(sumInput.getText())) {
            sumLayout.setError(resources.getString(R.string.sum_assured_zero_blank));

        } else if (TextUtils.isEmpty(ageInput.getText()))
            ageLayout.setError(resources.getString(R.string.age_zero_blank));
        else {
            int sum = Integer.parseInt(sumInput.getText().toString());
            int age = Integer.parseInt(ageInput.getText().toString());

            // validated records a failure instead of returning, so the checkbox cap below still
            // runs. Example: box checked, sum 150000: the range checks pass, but the cap of 100000
            // then sets an error and the method returns false. With the box unchecked, 150000
            // returns true. When the box is checked and an earlier sum error was set, the cap can
            // overwrite that text.
            boolean validated = true;
            // The range checks stop at the first failure. Example: sum 27500 lies within 20000 to
            // 1000000, but 27500 % 5000 is 2500, so only the multiples-of-5000 error is set.
            if (sum < 20000) {
                validated = false;
                sumLayout.setError(resources.getString(R.string.min_sum_assured, 20000));
            } else if (sum > 1000000) {
                validated = false;
                sumLayout.setError(resources.getString(R.string.max_sum_assured, 1000000));
            } else if (sum % 5000 != 0) {
                validated = false;
                sumLayout.setError(resources.getString(R.string.sum_assured_multiples_of, 5000));
            } else if (age < min) {
                validated = false;
                ageLayout.setError(resources.getString(R.string.min_age, min));
            } else if (age > max) {
                validated = false;
                ageLayout.setError(resources.getString(R.string.max_age, max));
            }
            // Non-standard cover has a lower sum assured limit
            if (standardCheckBox.isChecked() && sum > 100000)
                sumLayout.setError(resources.getString(R.string.max_sum_assured, 100000));
            else return validated;
        }
        // Reached when a field is blank or the non-standard cap was exceeded.
        return false;
    }

    /**
     * Runs in onCreateView, on the UI thread, so the fields are wired before the view is shown. The
     * age history is loaded only when a sum history exists.
     */
    private void initViews() {

        sumInput = rootView.findViewById(R.id.sum);
        ageInput = rootView.findViewById(R.id.age);

        sumLayout = rootView.findViewById(R.id.sum_layout);
        ageLayout = rootView.findViewById(R.id.age_layout);

        sumInput.setOnFocusChangeListener(this);
        sumInput.addTextChangedListener(new InputTextWatcher(sumInput, this));
        ageInput.setOnFocusChangeListener(this);
        ageInput.setOnEditorActionListener(this);
        rootView.findViewById(R.id.submit).setOnClickListener(this);
        // Action codes 1 and 4 are the values onItemClick(int, View, int) tests for.
        sumLayout.setEndIconOnClickListener(new ItemClickListener(R.id.sum_layout, this, 1));

        ageLayout.setEndIconOnClickListener(new ItemClickListener(R.id.age_layout, this, 4));

        standardCheckBox = rootView.findViewById(R.id.standard);
        // Tapping anywhere on the row toggles the box; its state is read only in validate and
        // submit.
        rootView.findViewById(R.id.standard_layout).setOnClickListener(view -> {

            standardCheckBox.setChecked(!standardCheckBox.isChecked());
        });
        rootView.findViewById(R.id.info).setOnClickListener(view -> {
            InfoDialogFragment dialogFragment = new InfoDialogFragment();
            // The info dialog uses the child fragment manager, while the date picker uses the
            // parent one.
            dialogFragment.show(getChildFragmentManager(), TAG);
        });

        historyRecycler = rootView.findViewById(R.id.history_recycler);
        historyRecycler.setHasFixedSize(true);
        // Caches up to defaultCount item views, the same number as the history capacity.
        historyRecycler.setItemViewCacheSize(defaultCount);

        List<Option> history = settings.getList("rpli_sum", Option.class);
        // The queues outlive the view, so the sum queue is cleared before refilling; the age queue
        // is cleared only when a saved age list exists.
        sumHistory.clear();
        if (history != null) {
            sumHistory.addAll(history);
            // The adapter shows the stored list as it was saved, oldest first.
            sumHistoryAdapter.setItems(history);

            history = settings.getList("rpli_age", Option.class);
            if (history != null) {
                ageHistory.clear();
                ageHistory.addAll(history);
                ageHistoryAdapter.setItems(history);
            }
        }
        // Looked up before the runnable below, which writes the extra premium text into it.
        extraText = rootView.findViewById(R.id.extra_text);
        ((AppCompatActivity) context).runOnUiThread(() -> {
            // Called on the UI thread, runOnUiThread runs this at once. The extra premium rate is
            // read from settings as a string, falling back to PremiumCalculator.extraPremiumRate,
            // and parsed as a float.
            historyRecycler.setLayoutManager(createFlexboxLayoutManager());
            historyRecycler.setAdapter(sumHistoryAdapter);
            // The parsed rate fills the placeholder of the attracts_extra_x_percent_premium
            // string; a stored value that is not a float makes parseFloat throw.
            extraText.setText(resources.getString(R.string.attracts_extra_x_percent_premium, Float.parseFloat(settings.getValue("rpli_extra_premium_rate", String.valueOf(PremiumCalculator.extraPremiumRate)).toString())));
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saved) {
        rootView = inflater.inflate(R.layout.fragment_rpli_input, container, false);

        try {
            // Exceptions from initViews are only logged, and the view is still returned.
            initViews();
        } catch (Exception e) {
            helper.log(TAG + " : " + e.toString());
        }
        return rootView;
    }

    @Override
    public void onAgeSelected(int id, int age) {
        // Only the age field has a picker here, so the id is not checked.
        ageInput.setText(String.valueOf(age));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("RPLI", "onActivityResult");
        // Rewrites the extra premium text from settings on any result; requestCode, resultCode and
        // data are not used.
        extraText.setText(resources.getString(R.string.attracts_extra_x_percent_premium, Float.parseFloat(settings.getValue("rpli_extra_premium_rate", String.valueOf(PremiumCalculator.extraPremiumRate)).toString())));
    }

    @Override
    public void onItemClick(int id, View view, int action) {
        // Action 1 on the sum icon clears and refocuses the sum; action 4 on the age icon opens a
        // date picker that reports back through onAgeSelected.
        if (id == R.id.sum_layout) {
            if (action == 1) {
                sumInput.setText("");
                sumInput.requestFocus();
            }
        } else if (id == R.id.age_layout) {
            if (action == 4) {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setDateListener(R.id.age, this);
                datePickerFragment.show(getParentFragmentManager(), TAG);
            }
        }
    }

    @Override
    public void onTextEdited(int inputId, String text) {
        // inputId is not checked; the only watcher registered in initViews is on the sum field.
        sumLayout.setHelperText(TextUtils.isEmpty(text) ? "" : amountToWords(text));

    }

    @Override
    public void onItemClick(Option option, int pos) {
        // Choosing a sum moves focus to age, which swaps the recycler to the age history through
        // onFocusChange.
        if (0 == pos) {
            sumInput.setText(option.getKey());
            ageInput.requestFocus();
        } else if (1 == pos) {
            ageInput.setText(option.getKey());
            // Saved ages passed the 19 to 55 check, so they have two digits and the cursor lands
            // at the end.
            ageInput.setSelection(2);
        }
    }

    @Override
    public void onClick(View view) {
        submit();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Go on the age keyboard submits; returning true marks the action handled.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submit();
            return true;
        }
        return false;
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus clears that field's error and shows its history; losing focus is ignored.
        if (view.getId() == R.id.sum) {
            if (hasFocus) {
                sumLayout.setError(null);
                historyRecycler.setAdapter(sumHistoryAdapter);
            }
        } else if (view.getId() == R.id.age) {
            if (hasFocus) {
                ageLayout.setError(null);
                historyRecycler.setAdapter(ageHistoryAdapter);
            }
        }
    }
}
