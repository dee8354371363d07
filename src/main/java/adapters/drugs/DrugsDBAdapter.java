/*
 * Shows medicines as RecyclerView rows and handles edit, delete and restore actions on them.
 * medicineStatus, fixed at construction, picks the row colours and which action icons show: 0 and
 * 1 show delete and hide restore, while 2 shows only restore. onBindViewHolder turns the model's
 * comma-separated time, unit and dosage strings into display text, using shared scratch lists that
 * it clears after each row. Edit and row taps go to the OnItemClickListener; delete asks for
 * confirmation, then posts the model on EventBus and drops it from the list; restore calls the
 * server asynchronously.
 */
package adapters.drugs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.DrugDbModel;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.OnItemClickListener;
import utils.WorkerService;

public class DrugsDBAdapter extends RecyclerView.Adapter<DrugsDBAdapter.ViewHolder> {
    private static final String TAG = "DrugsDBAdapter";
    /**
     * Receives edit and row taps; while it is null those taps do nothing.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Backing rows; the delete confirmation removes entries from this list directly.
     */
    private List<DrugDbModel> list;
    /**
     * Scratch lists reused by every bind; onBindViewHolder clears all three at its end, so they
     * are empty between binds.
     */
    List<String> units = new ArrayList<>();
    List<String> doses = new ArrayList<>();
    List<String> completeDosage = new ArrayList<>();
    /**
     * Taken from the most recently bound row's view; undoMedicine uses it for preferences and
     * toasts.
     */
    Context context;

    /**
     * Display mode: 1 picks one colour set and any other value another; 2 also switches the icons
     * to restore only.
     */
    int medicineStatus;

    /**
     * Keeps the caller's list object itself, so removals made on delete also appear in the
     * caller's list.
     */
    public DrugsDBAdapter(List<DrugDbModel> list,int medicineStatus) {
        this.list = list;
        this.medicineStatus = medicineStatus;
        Log.d(TAG, "DrugsDBAdapter: " + list.size());
    }


    @Override
    public DrugsDBAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row keeps the layout parameters
        // from its XML.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_activemedicine, parent, false);
        return new DrugsDBAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DrugsDBAdapter.ViewHolder holder, int position) {
        Log.e("onBindViewHolder", list.get(position).getDId());
        // Refreshed on every bind so undoMedicine has a context; a restore click can only come
        // from a row that was already bound.
        context = holder.ivEditMedicine.getContext();

        DrugDbModel model = list.get(position);
        holder.tvDrugName.setText(model.getGenericName());
        holder.tvDrugCategory.setText(model.getCategory());
        holder.tv_drugBrand.setText(model.getBrandName());
        StringBuilder builder = new StringBuilder();

        // Each comma-separated time is cut to its first five characters, e.g. "08:30:00" becomes
        // "08:30"; an entry shorter than five characters is shown whole.
        String[] timeArray = model.getTimeString().split(",");
        for (String time : timeArray) {
            String trimmed = time.trim();
            builder.append(trimmed.substring(0, Math.min(5, trimmed.length())).concat("\n"));
        }

        holder.tvDrugTime.setText(builder.toString());


        // Units and dosages are split the same way and paired by index, e.g. units "1,2" with
        // dosages "5,10" pair 5 with unit 1 and 10 with unit 2.
        String[] unitsArray = model.getUnitString().split(",");
        for (String unit : unitsArray) {
            units.add(unit.trim());
        }
        String[] dosageArray = model.getDosageString().split(",");
        for (String dosage : dosageArray) {
            doses.add(dosage.trim());
        }

        // Each unit is a 1-based index into R.array.array_dosage: dosage "5" with unit "2" gives
        // "5" followed by the array's second entry. An entry equal to "FD" is shown on its own. A
        // dose whose unit is missing, not a number or out of range throws and is silently skipped.
        for (int i = 0; i < doses.size(); i++) {
            try {
                String dose = context.getResources().getStringArray(R.array.array_dosage)[Integer.parseInt(units.get(i)) - 1];
                if (dose.equals("FD")) {
                    completeDosage.add(dose);
                } else {
                    completeDosage.add(doses.get(i) + context.getResources().getStringArray(R.array.array_dosage)[Integer.parseInt(units.get(i)) - 1]);
                }
            } catch (Exception ignored) {

            }
        }


        // List.toString gives "[a, b]"; stripping the brackets leaves "a, b", and no dosages give
        // an empty string.
        String str = completeDosage.toString().replace("[", "").replace("]", "");
        holder.tvDrugDosage.setText(str);
        // Clearing here keeps the shared lists from carrying this row's values into the next bind.
        doses.clear();
        units.clear();
        completeDosage.clear();


        // Even and odd positions alternate between two shades: one palette for status 1 and
        // another for every other status.
        if (medicineStatus == 1) {
            if (position % 2 == 0) {
                holder.drugView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.drugTiimeView.setBackgroundColor(Color.parseColor("#71cd04"));
                holder.drugDosageView.setBackgroundColor(Color.parseColor("#b8cd04"));
            } else {
                holder.drugView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                holder.drugTiimeView.setBackgroundColor(Color.parseColor("#4fb299"));
                holder.drugDosageView.setBackgroundColor(Color.parseColor("#80c6b6"));
            }
        } else {
            if (position % 2 == 0) {
                holder.drugView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.drugTiimeView.setBackgroundColor(Color.parseColor("#9b9b9b"));
                holder.drugDosageView.setBackgroundColor(Color.parseColor("#b1b1b1"));
            } else {
                holder.drugView.setBackgroundColor(Color.parseColor("#f5f5f5"));
                holder.drugTiimeView.setBackgroundColor(Color.parseColor("#787878"));
                holder.drugDosageView.setBackgroundColor(Color.parseColor("#9f9f9f"));
            }
        }

        // Icons depend only on medicineStatus, so every row of one adapter shows the same set of
        // actions.
        if (medicineStatus == 1) {
            holder.ivUndoMedicine.setVisibility(View.GONE);
            holder.ivDeleteMedicine.setVisibility(View.VISIBLE);
        }

        if (medicineStatus == 0) {
            holder.ivUndoMedicine.setVisibility(View.GONE);
            holder.ivDeleteMedicine.setVisibility(View.VISIBLE);
        }
        if (medicineStatus == 2) {
            holder.ivUndoMedicine.setVisibility(View.VISIBLE);
            holder.ivEditMedicine.setVisibility(View.GONE);
            holder.ivDeleteMedicine.setVisibility(View.GONE);
        }
    }


    /**
     * A null listener turns off edit and row taps, but delete and restore still work.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public int getItemCount() {
        // Reads the shared list, so it drops by one right after a confirmed delete.
        return list.size();
    }

    protected View rootView;

    /**
     * Not static, so its click handlers can read list and onItemClickListener and call the
     * adapter's dialog and restore methods.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View btnMore;
        protected View rootView;
        protected TextView tvDrugName;
        protected TextView tvDrugCategory;
        protected LinearLayout drugView;
        protected TextView tvDrugTime;
        protected TextView tv_drugBrand;
        protected LinearLayout drugTiimeView;
        protected TextView tvDrugDosage;
        protected LinearLayout drugDosageView;
        protected ImageView ivEditMedicine;
        protected ImageView ivDeleteMedicine;
        protected ImageView ivUndoMedicine;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            tvDrugName = (TextView) itemView.findViewById(R.id.tv_drugName);
            tvDrugCategory = (TextView) itemView.findViewById(R.id.tv_drugCategory);
            drugView = (LinearLayout) itemView.findViewById(R.id.drugView);
            tvDrugTime = (TextView) itemView.findViewById(R.id.tvDrugTime);
            tv_drugBrand = (TextView) itemView.findViewById(R.id.tv_drugBrand);
            drugTiimeView = (LinearLayout) itemView.findViewById(R.id.drugTiimeView);
            tvDrugDosage = (TextView) itemView.findViewById(R.id.tvDrugDosage);
            drugDosageView = (LinearLayout) itemView.findViewById(R.id.drugDosageView);
            ivEditMedicine = (ImageView) itemView.findViewById(R.id.ivEditMedicine);
            ivDeleteMedicine = (ImageView) itemView.findViewById(R.id.ivDeleteMedicine);
            ivUndoMedicine = (ImageView) itemView.findViewById(R.id.ivUndoMedicine);

            // Handlers are attached once per holder and read the adapter position at click time,
            // so they stay correct after the holder is rebound to another row.
            ivEditMedicine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition can be NO_POSITION (-1) during layout changes, so
                        // such a click is ignored.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        DrugDbModel drugDbModel = list.get(getAdapterPosition());
                        onItemClickListener.onEdit(drugDbModel);
                    }
                }
            });

            // Delete does not need the listener; it opens a confirmation dialog for the tapped
            // model.
            ivDeleteMedicine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    DrugDbModel drugDbModel = list.get(getAdapterPosition());
                    showConfirmation(v.getContext(), drugDbModel);
                }
            });
            ivUndoMedicine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Passes the position rather than the model, so undoMedicine looks up the
                    // item's id itself.
                    undoMedicine(getAdapterPosition());
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (onItemClickListener != null) {
                        DrugDbModel drugDbModel = list.get(getAdapterPosition());

                        onItemClickListener.onItemClick(drugDbModel);


                    }
                }
            });

        }

    }


    /**
     * Asks before deleting; the brand name fills the message, falling back to "data" when the
     * model or its brand is null.
     */
    private void showConfirmation(final Context context, final DrugDbModel model) {
        String brand = "data";
        if (model != null && model.getBrandName() != null) {
            brand = model.getBrandName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), brand));
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        // On confirm the model is posted on EventBus, removed from the list by equals, the whole
        // list redrawn and the dashboard refreshed through WorkerService; cancel only closes the
        // dialog.
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(model);
                list.remove(model);
                notifyDataSetChanged();
                WorkerService.getMedicineDashBoard(context);


            }
        });
        builder.show();
    }

    /**
     * Sends auth_key and the row's id to restoreMedicine as a queued asynchronous call; Retrofit
     * on Android runs the callbacks on the main thread, so the toasts can show directly. The local
     * list is left unchanged here.
     */
    private void undoMedicine(final int adapterPosition) {
        String authKey = AppPrefs.getInstance(context).getAuthKey();
        HashMap<String, String> map = new HashMap<>();
        map.put("auth_key", authKey);
        map.put("id", String.valueOf(list.get(adapterPosition).getDId()));

        Api.getInstance().getApiMethods().restoreMedicine(map).enqueue(new Callback<BaseResponse>() {

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // Only a 2xx response whose body reports success refreshes the dashboard and shows
                // the restore toast; other responses produce no feedback.
                if (response != null) {
                    if (response.isSuccessful()) {
                        if (response.body().isSuccess()) {
                            WorkerService.getMedicineDashBoard(context);

                            Toast.makeText(context, context.getString(R.string.restore_medicine), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Network or conversion failures show the throwable's message as a toast.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void edit() {

    }
}
