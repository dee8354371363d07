/*
 * Offers a choice between two shop options. The choice is either reported to a caller-supplied
 * listener or used to open DrugStoreActivity with a type extra. Callers can replace the button,
 * header and footer texts through the setters. Those setters must be called before the view is
 * created, since initView reads the texts only once. Every click closes the dialog first.
 */
package fragments.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import rc.lifebee.DrugStoreActivity;
import rc.lifebee.R;

import utils.LbUtils;

public class ShopOptionsDialog extends DialogFragment implements View.OnClickListener {

    protected View rootView;
    protected Button btnMedical, btnNonMedical;
    /**
     * Empty by default; while any option or header text is empty, the layout keeps its own labels.
     */
    String option1Text = "", option2Text = "", headerText = "", bottomText = "";
    TextView headerTextView, bottomTextView;
    LbUtils.OnOptionSelected onOptionSelected;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the title bar and applies the app's dialog theme; setStyle only takes effect when
        // it is called before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MainMenuDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shop_options_dialog, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        dismiss();

        // Without a listener, the choice launches DrugStoreActivity: medical sends type "1" and
        // non-medical sends type "2".
        if (onOptionSelected == null) {

            Intent mIntent = new Intent(getContext(), DrugStoreActivity.class);

            if (view.getId() == R.id.btnMedical) {
                mIntent.putExtra("type", "1");
            }

            if (view.getId() == R.id.btnNonMedical) {
                mIntent.putExtra("type", "2");
            }

            startActivity(mIntent);
        }
        else
            {
            // With a listener, medical reports true and non-medical reports false, and no activity
            // is started.
            if (view.getId() == R.id.btnMedical) {
                onOptionSelected.onClick(true);
            }

            if (view.getId() == R.id.btnNonMedical) {
                onOptionSelected.onClick(false);
            }

        }
    }

    private void initView(View view) {
        btnMedical = (Button) view.findViewById(R.id.btnMedical);
        headerTextView = view.findViewById(R.id.headertext);
        bottomTextView = view.findViewById(R.id.bottomstatement);
        btnMedical.setOnClickListener(this);
        btnNonMedical = (Button) view.findViewById(R.id.btnNonMedical);
        btnNonMedical.setOnClickListener(this);

        // Custom texts are applied only when both option labels and the header are non-empty;
        // otherwise none of them changes, including the bottom text.
        if(option1Text.length()>0 && option2Text.length()>0 && headerText.length()>0){
            btnMedical.setText(""+option1Text);
            btnNonMedical.setText(""+option2Text);
            headerTextView.setText(""+headerText);
            // In that case an empty bottom text hides the footer view instead of leaving its
            // default text.
            if(bottomText.length()>0)
            bottomTextView.setText(""+bottomText);
            else
            {
                bottomTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set this before any click; once it is set, clicks no longer start an activity.
     */
    public void setOnOptionSelected(LbUtils.OnOptionSelected onOptionSelected) {
        this.onOptionSelected = onOptionSelected;
    }


    public void setOption1Text(String option1Text) {
        this.option1Text = option1Text;
    }

    public void setOption2text(String s) {
        option2Text = s;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }
}
