package evvidor.Calculators.Insurance.Calculator.Input;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import info.evvidor.R;

/**
 * Explains standard and non-standard age proof, and the extra premium that non-standard proof
 * attracts; opened by the info button beside the RPLI age proof check box.
 */
public final class InfoDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.age_proof)
                .setMessage(R.string.age_proof_info)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
