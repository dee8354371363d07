/*
 * Asks for a recipient email address and validates it. When the address is valid, it is posted as
 * a trimmed String on the default EventBus before the dialog closes. Validation happens on OK:
 * empty input and malformed input show different inline errors, and typing clears the error again.
 */
package fragments.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fragments.BaseDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

public class SubscriptionEmailDialog extends BaseDialog implements View.OnClickListener {

    protected View rootView;
    protected TextView tvMedicineHeader;

    protected EditText etRecieverEmail;
    callPayment mcallPayment;

    protected Button btnCancel, btnOk;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable android.os.Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_email_medicines_dialog, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View v) {
        etRecieverEmail = (EditText) v.findViewById(R.id.etRecieverEmail);

        btnCancel = (Button) v.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        btnOk = (Button) v.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        // Clears the error as soon as the field holds any text; the address is only checked again
        // on OK.
        etRecieverEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etRecieverEmail.getText().length() > 0) {
                    etRecieverEmail.setError(null);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOk) {

            // Trimmed input is tested for emptiness first, so a blank field gets the
            // missing-address message rather than the invalid-address one.
            if (etRecieverEmail.getText().toString().trim().equalsIgnoreCase("")) {
                etRecieverEmail.setError(getString(R.string.email_address));
            } else if (isEmailValid(etRecieverEmail.getText().toString().trim())) {
                String email = etRecieverEmail.getText().toString().trim();
                // Subscribers receive a plain String event, so any handler registered for String
                // on the default bus sees it.
                EventBus.getDefault().post(email);
                dismiss();
            } else {
                etRecieverEmail.setError(getString(R.string.invalid_email_address));
            }

        }
        if (view.getId() == R.id.btnCancel) {
            dismiss();
        }
    }

    public static boolean isEmailValid(String email) {
        String regExpn = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(regExpn, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);

        if (matcher.matches())
            return true;
        else
            return false;
    }

    public interface callPayment {
        public void callpaymentmethod();
    }
}
