package evvidor.Custom;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;

/**
 * InputTextListener class
 */
public final class InputTextWatcher implements TextWatcher {
    private TextInputEditText textInput;
    private TextChangeCallback listener;

    /**
     * Constructor
     *
     * @param input    - Editable text field
     * @param listener - Change callback instance
     */
    public InputTextWatcher(final TextInputEditText input, final TextChangeCallback listener) {
        // The constructor registers itself on the field, so building one instance is enough.
        // Building two for the same field reports each edit twice.
        textInput = input;
        this.listener = listener;
        // Adding listener
        textInput.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public synchronized void afterTextChanged(Editable s) {
        // With a null listener, edits are ignored.
        if (listener != null) {
            // Passing the view id lets one callback serve several fields. This also fires for
            // setText calls made by code, not only for typing.
            listener.onTextEdited(textInput.getId(), s.toString());
        }
    }

    /**
     * TextChangeCallback Interface
     */
    public interface TextChangeCallback {
        /**
         * TextEdit callback method
         *
         * @param id    - TextView ID
         * @param text  - Changed text
         */
        void onTextEdited(int id, String text);
    }
}
