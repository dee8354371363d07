/*
 * Shows the outcome of a payment in a dialog built from its fragment arguments. onCreateView reads
 * the transaction id, status and plan dates from the arguments bundle, inflates the layout and
 * binds the views through initView. It then fills those views for either success or failure. The
 * close icon dismisses the dialog. The arguments must be set before the dialog is shown, because
 * they are read only once, while the view is created.
 */
package fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import fragments.BaseDialog;

import rc.lifebee.R;

public class PaymentStatusDialog extends BaseDialog implements View.OnClickListener {

    protected View rootView;
    /**
     * Copied from the arguments bundle under the keys transId, status, fromDate and toDate each
     * time the view is created.
     */
    String status,transactionId,fromDate,toDate;

    protected ImageView ivCloseWindow,statusImg;
    protected TextView tvPaymentStatus,tvPaymentStatMsg,tvRefNumber,tvPlanPeriod,tvPlanPeriodTitle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable android.os.Bundle savedInstanceState)

    {
        transactionId = getArguments().getString("transId");
        status = getArguments().getString("status");
        fromDate = getArguments().getString("fromDate");
        toDate = getArguments().getString("toDate");

        rootView = inflater.inflate(R.layout.dialog_payment_status, container, false);
        // Must run before the branch below, which writes to the views this call looks up.
        initView(rootView);

        // Only the exact, case-sensitive string "success" selects this branch; any other status is
        // shown as a failure.
        if(status.equals("success")) {
            statusImg.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.success));
            tvPaymentStatus.setText(getString(R.string.payment_success_title));
            tvPaymentStatMsg.setText(getString(R.string.payment_success_sub_title));
            tvRefNumber.setText(getString(R.string.transaction_id)+transactionId);
            // The two dates are joined with " to ", so fromDate A and toDate B read "A to B".
            tvPlanPeriod.setText(fromDate+" to "+toDate);
        }else {
            statusImg.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.faiure));
            tvPaymentStatus.setText(getString(R.string.payment_failed_title));
            tvPaymentStatMsg.setText(getString(R.string.payment_failed_sub_title));

            // A failed payment shows no reference or plan period, so both values and the period
            // label are removed from the layout.
            tvRefNumber.setVisibility(View.GONE);
            tvPlanPeriod.setVisibility(View.GONE);
            tvPlanPeriodTitle.setVisibility(View.GONE);
        }
        return rootView;
    }

    private void initView(View v)
    {
        ivCloseWindow = (ImageView) v.findViewById(R.id.ivCloseWindow);
        ivCloseWindow.setOnClickListener(this);

        tvPaymentStatus = (TextView) v.findViewById(R.id.tvPaymentStatus);
        tvPaymentStatMsg = (TextView) v.findViewById(R.id.tvPaymentStatMsg);
        statusImg = (ImageView) v.findViewById(R.id.statusImg);
        tvRefNumber = (TextView) v.findViewById(R.id.tvRefNumber);
        tvPlanPeriod = (TextView) v.findViewById(R.id.tvPlanPeriod);
        tvPlanPeriodTitle = (TextView) v.findViewById(R.id.tvPlanPeriodTitle);
    }


    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.ivCloseWindow){
            dismiss();
        }
    }
}
