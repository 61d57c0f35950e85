package evvidor.Calculators.Insurance.Calculator.Input;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker for a date of birth. The picked date is turned into the age in completed years
 * today and reported with the field id given to setDateListener.
 */
public final class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private int fieldId;
    private DateSelectionListener listener;

    void setDateListener(int fieldId, DateSelectionListener listener) {
        this.fieldId = fieldId;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this,
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        // One year less until this year's birthday has come.
        if (today.get(Calendar.MONTH) < month
                || (today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) < dayOfMonth)) {
            age--;
        }
        if (listener != null) {
            listener.onAgeSelected(fieldId, age);
        }
    }

    public interface DateSelectionListener {
        void onAgeSelected(int id, int age);
    }
}
