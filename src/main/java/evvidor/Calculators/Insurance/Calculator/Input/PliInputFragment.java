/*
 * Collects a sum assured, an age and an optional spouse age and checks them against fixed limits.
 * When they pass, it saves each value to a short recent-values list in settings and opens
 * Activity_Premium_Table with the numbers as extras. One RecyclerView shows the recent values for
 * whichever field has focus, by swapping between three HistoryAdapters. Tapping a chip fills the
 * matching field and moves focus on, and end icons clear the sum or open an age picker. The submit
 * button or the keyboard's Go action runs submission.
 */
package evvidor.Calculators.Insurance.Calculator.Input;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.google.common.collect.EvictingQueue;

import app.model.Option;

import evvidor.Calculators.Insurance.Calculator.Output.Activity_Premium_Table;
import evvidor.Custom.InputTextWatcher;
import evvidor.Custom.ItemClickListener;

import info.evvidor.R;

import java.util.Arrays;
import java.util.List;

public final class PliInputFragment extends NumberToWordsFragment implements HistoryAdapter.OnHistoryClickListener,
        View.OnFocusChangeListener, View.OnClickListener,
        TextView.OnEditorActionListener,
        DatePickerFragment.DateSelectionListener, InputTextWatcher.TextChangeCallback, ItemClickListener.ClickCallback {
    private static final String TAG = PliInputFragment.class.getSimpleName();
    /**
     * The second argument is the kind each adapter passes back: 0 sum, 1 age, 2 spouse age,
     * matching the branches of onItemClick(Option, int).
     */
    private HistoryAdapter sumHistoryAdapter = new HistoryAdapter(this, 0);
    private HistoryAdapter ageHistoryAdapter = new HistoryAdapter(this, 1);
    private HistoryAdapter spouseHistoryAdapter = new HistoryAdapter(this, 2);
    private TextInputEditText sumInput;
    private TextInputEditText ageInput;

    private TextInputEditText spouseAgeInput;
    private TextInputLayout sumLayout;
    private TextInputLayout ageLayout;
    private TextInputLayout spouseLayout;
    private RecyclerView historyRecycler;
    /**
     * Each history holds at most defaultCount entries; adding to a full queue drops the oldest, so
     * the newest value sits at the tail.
     */
    private EvictingQueue<Option> sumHistory = EvictingQueue.create(defaultCount);
    private EvictingQueue<Option> ageHistory = EvictingQueue.create(defaultCount);
    private EvictingQueue<Option> spouseAgeHistory = EvictingQueue.create(defaultCount);

    /**
     * Acts only when validate passes; the error texts are cleared before the values are read,
     * stored and sent.
     */
    private void submit() {
        if (validate()) {
            hideKeyboard();
            sumLayout.setError(null);
            ageLayout.setError(null);
            spouseLayout.setError(null);
            Intent intent = new Intent(context, Activity_Premium_Table.class);
            try {
                String sum = sumInput.getText().toString();
                // validate has already parsed this text as a whole number in range; any exception
                // in this block is caught below, and the activity is then not started.
                intent.putExtra("sum", Integer.valueOf(sum));

                Option option = new Option();
                option.setKey(sum);
                option.setTitle(sum);
                option.setValue(sum);
                // remove drops an entry equal to this one (by Option.equals) before add, so a
                // repeated value ends up once, at the newest end, instead of twice.
                sumHistory.remove(option);
                sumHistory.add(option);

                // The whole queue is written each time, oldest first, under this form's key;
                // initViews reads the same key back.
                settings.putList("pli_sum", Arrays.asList(sumHistory.toArray()));

                String age = ageInput.getText().toString();
                intent.putExtra("age", Integer.valueOf(age));

                option = new Option();
                option.setKey(age);
                option.setTitle(age);
                option.setValue(age);
                ageHistory.remove(option);
                ageHistory.add(option);
                settings.putList("pli_age", Arrays.asList(ageHistory.toArray()));

                String spouseAge = spouseAgeInput.getText().toString();
                // Spouse age is optional; when blank it is not validated or stored in history, and
                // 0 is sent in its place.
                if (!TextUtils.isEmpty(spouseAge)) {
                    intent.putExtra("spouse", Integer.valueOf(spouseAge));

                    option = new Option();
                    option.setKey(spouseAge);
                    option.setTitle(spouseAge);
                    option.setValue(spouseAge);
                    spouseAgeHistory.remove(option);
                    spouseAgeHistory.add(option);
                    settings.putList("pli_spouse_age", Arrays.asList(spouseAgeHistory.toArray()));

                } else intent.putExtra("spouse", 0);

                // This form always sends pli true and standard true; RpliInputFragment sends pli
                // false and takes standard from its checkbox.
                intent.putExtra("pli", true);
                intent.putExtra("standard", true);
                context.startActivity(intent);
            } catch (Exception e) {

                e.printStackTrace();
                // A failure only writes a log entry; the user sees no error and stays on this
                // page.
                helper.log(TAG + " : " + e.toString());
            }
        }
    }

    /*Check input fields for validation*/
    private boolean validate() {
        /*Sum Assured check*/
        int min = 19;
        int max = 55;
        // Checks run in a fixed order and stop at the first failure, so at most one error is set
        // per call. Example: sum 25000 passes the 20000 minimum and the 5000000 maximum, but 25000
        // % 10000 is 5000, so the multiples-of-10000 error is shown and the age is not checked.
        if (TextUtils.isEmpty(sumInput.getText())) {
            sumLayout.setError(resources.getString(R.string.sum_assured_zero_blank));

        } else if (TextUtils.isEmpty(ageInput.getText()))
            ageLayout.setError(resources.getString(R.string.age_zero_blank));
        else {
            int sum = Integer.parseInt(sumInput.getText().toString());
            int age = Integer.parseInt(ageInput.getText().toString());
            if (sum < 20000) {
                sumLayout.setError(resources.getString(R.string.min_sum_assured, 20000));
            } else if (sum > 5000000) {
                sumLayout.setError(resources.getString(R.string.max_sum_assured, 5000000));
            } else if (sum % 10000 != 0) {
                sumLayout.setError(resources.getString(R.string.sum_assured_multiples_of, 10000));
            } else if (age < min)
                ageLayout.setError(resources.getString(R.string.min_age, min));
            else if (age > max)
                ageLayout.setError(resources.getString(R.string.max_age, max));
            else {
                // A blank spouse age means the inputs are valid as they stand.
                if (TextUtils.isEmpty(spouseAgeInput.getText())) return true;
                int spouseAge = Integer.parseInt(spouseAgeInput.getText().toString());
                if (spouseAge < min)
                    spouseLayout.setError(resources.getString(R.string.min_age, min));
                else if (spouseAge > max)
                    spouseLayout.setError(resources.getString(R.string.max_age, max));
                else
                    return true;
            }
        }
        // Reached whenever a field was blank or any error was set above.
        return false;
    }


    /**
     * Runs in onCreateView, on the UI thread, so the fields are wired before the view is shown. Age
     * and spouse histories are loaded only when a sum history exists.
     */
    private void initViews() {

        // References are looked up on the newly inflated rootView, so they are replaced each time
        // the view is recreated.
        sumInput = rootView.findViewById(R.id.sum);
        ageInput = rootView.findViewById(R.id.age);

        spouseAgeInput = rootView.findViewById(R.id.spouse_age);
        sumLayout = rootView.findViewById(R.id.sum_layout);
        ageLayout = rootView.findViewById(R.id.age_layout);
        spouseLayout = rootView.findViewById(R.id.spouse_layout);

        sumInput.setOnFocusChangeListener(this);
        sumInput.addTextChangedListener(new InputTextWatcher(sumInput, this));
        ageInput.setOnFocusChangeListener(this);
        ageInput.setOnEditorActionListener(this);
        spouseAgeInput.setOnFocusChangeListener(this);
        spouseAgeInput.setOnEditorActionListener(this);
        rootView.findViewById(R.id.submit).setOnClickListener(this);
        // The last argument is the action code that onItemClick(int, View, int) tests: 1 for the
        // sum field, 4 for the two age fields.
        sumLayout.setEndIconOnClickListener(new ItemClickListener(R.id.sum_layout, this, 1));

        ageLayout.setEndIconOnClickListener(new ItemClickListener(R.id.age_layout, this, 4));
        spouseLayout.setEndIconOnClickListener(new ItemClickListener(R.id.spouse_layout,  this, 4));

        historyRecycler = rootView.findViewById(R.id.history_recycler);
        historyRecycler.setHasFixedSize(true);
        // Caches up to defaultCount item views, the same number as the history capacity.
        historyRecycler.setItemViewCacheSize(defaultCount);

        List<Option> history = settings.getList("pli_sum", Option.class);
        // The queues are fields that outlive the view, so the sum queue is cleared before
        // refilling; the age and spouse queues are cleared only when their saved list exists.
        sumHistory.clear();
        if (history != null) {
            sumHistory.addAll(history);
            // The adapter gets the saved list directly, so chips appear in stored order, oldest
            // first.
            sumHistoryAdapter.setItems(history);

            history = settings.getList("pli_age", Option.class);
            if (history != null) {
                ageHistory.clear();
                ageHistory.addAll(history);
                ageHistoryAdapter.setItems(history);
            }
            history = settings.getList("pli_spouse_age", Option.class);
            if (history != null) {
                spouseAgeHistory.clear();
                spouseAgeHistory.addAll(history);
                spouseHistoryAdapter.setItems(history);
            }
        }

        ((AppCompatActivity) context).runOnUiThread(() -> {
            // Called on the UI thread, runOnUiThread runs this at once; the sum history is shown
            // first.
            historyRecycler.setLayoutManager(createFlexboxLayoutManager());
            historyRecycler.setAdapter(sumHistoryAdapter);
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saved) {
        rootView = inflater.inflate(R.layout.fragment_pli_input, container, false);

        try {
            // initViews runs here, so the view is returned with its fields and listeners set.
            initViews();
        } catch (Exception e) {
            // Any failure in initViews is only logged, and the view is still returned, possibly
            // only partly wired.
            helper.log(TAG + " : " + e.toString());
        }
        return rootView;
    }

    @Override
    public void onAgeSelected(int id, int age) {
        // The id is the one passed to setDateListener in onItemClick. After the insured's age is
        // set, focus moves to the spouse field, whose focus handler then shows the spouse history.
        if (id == R.id.age) {
            ageInput.setText(String.valueOf(age));
            spouseAgeInput.requestFocus();
        } else if (id == R.id.spouse_age) spouseAgeInput.setText(String.valueOf(age));

    }

    @Override
    public void onItemClick(int id, View view, int action) {
        // Handles end-icon taps by the layout id and action code set in initViews: it either
        // clears the sum or opens an age picker bound to the age or spouse field.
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
        } else if (id == R.id.spouse_layout) {
            if (action == 4) {
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setDateListener(R.id.spouse_age, this);
                datePickerFragment.show(getParentFragmentManager(), TAG);
            }
        }
    }

    @Override
    public void onTextEdited(int inputId, String text) {
        // Only the sum field has a text watcher; its helper line shows the amount in words, or is
        // blanked when the field is empty.
        if (inputId == R.id.sum)
            sumLayout.setHelperText(TextUtils.isEmpty(text) ? "" : amountToWords(text));

    }

    @Override
    public void onItemClick(Option option, int pos) {
        // pos is the tapping adapter's kind. Filling a field moves focus to the next one, which
        // also swaps the recycler to that field's history through onFocusChange.
        if (0 == pos) {
            sumInput.setText(option.getKey());
            ageInput.requestFocus();
        } else if (1 == pos) {
            ageInput.setText(option.getKey());
            spouseAgeInput.requestFocus();
        } else if (2 == pos) {
            spouseAgeInput.setText(option.getKey());
            // Saved spouse ages passed validation (19 to 55), so they have two digits and offset 2
            // puts the cursor at the end.
            spouseAgeInput.setSelection(2);
        }

    }

    @Override
    public void onClick(View view) {
        submit();
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Go from the age or spouse keyboard submits; returning true consumes the action, while
        // false leaves other actions to their default handling.
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submit();
            return true;
        }
        return false;
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus clears that field's error and points the shared recycler at its history;
        // losing focus changes nothing.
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
        } else if (view.getId() == R.id.spouse_age) {
            if (hasFocus) {
                spouseLayout.setError(null);
                historyRecycler.setAdapter(spouseHistoryAdapter);
            }
        }
    }
}
