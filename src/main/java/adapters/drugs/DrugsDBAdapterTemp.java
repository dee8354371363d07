/*
 * Binds a list of temporary drug records into rows that show name, category, brand, times and
 * dosages, with row colours and icon visibility chosen by the status number given to the
 * constructor. Taps on the row or on the edit icon go to an OnItemClickListener. The delete icon
 * opens a confirmation dialog; confirming posts the record on the default EventBus, removes it
 * from the shared list, refreshes the adapter and then sends a delete request. The undo icon sends
 * a restore request and, on success, asks WorkerService to refresh the medicine dashboard. Delete
 * and undo use the context field, which is only set in onBindViewHolder, so at least one row must
 * have been bound first.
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

import models.objectModel.DrugDbModelTemp;
import models.responseModel.BaseResponse;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import utils.AppPrefs;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.WorkerService;

public class DrugsDBAdapterTemp extends RecyclerView.Adapter<DrugsDBAdapterTemp.ViewHolder> {
    private static final String TAG = "DrugsDBAdapter";
    /**
     * Holds the caller's list object itself, so the removal in showConfirmation also changes the
     * caller's list.
     */
    private List<DrugDbModelTemp> list;
    protected View rootView;

    /**
     * Scratch buffers shared by every bind call; onBindViewHolder empties all three at the end so
     * entries from one row never carry into the next.
     */
    List<String> units = new ArrayList<>();
    List<String> doses = new ArrayList<>();
    List<String> completeDosage = new ArrayList<>();

    private OnItemClickListener onItemClickListener;
    /**
     * Set once in the constructor. 1 gives green row colours, hides undo and shows delete; 0 gives
     * grey colours with the same icons; 2 gives grey colours, shows undo and hides edit and
     * delete.
     */
    int medicineStatus;
    public DrugsDBAdapterTemp(List<DrugDbModelTemp> list,int buttonType) {
        this.list = list;
        this.medicineStatus=buttonType;
        // Reads list.size(), so a null list fails here rather than later in getItemCount.
        Log.d(TAG, "DrugsDBAdapter: "+list.size());
    }

    @Override
    public DrugsDBAdapterTemp.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_activemedicine, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }
    /**
     * Overwritten on every bind with the context of the bound row's view, then read later by
     * deleteDrug, undoMedicine and their network callbacks.
     */
    Context context;
    @Override
    public void onBindViewHolder(final DrugsDBAdapterTemp.ViewHolder holder, final int position) {

        Log.e("onBindViewHolder",list.get(position).getDId());
        context = holder.ivEditMedicine.getContext();
        DrugDbModelTemp drugDbMode = list.get(position);
        holder.tvDrugName.setText(drugDbMode.getGenericName());
        holder.tvDrugCategory.setText(drugDbMode.getCategory());
        holder.tv_drugBrand.setText(drugDbMode.getBrandName());

        StringBuilder builder = new StringBuilder();
        // The time string is comma separated, one entry per dose time.
        String[] str = drugDbMode.getTimeString().split(",");
        for (String aStr : str) {
            // substring(0, 5) keeps the first five characters of each time; an entry shorter than
            // five characters after trimming is shown whole. For example "08:30:00, 20:00:00"
            // shows "08:30" and "20:00" on separate lines.
            String trimmed = aStr.trim();
            builder.append(trimmed.substring(0, Math.min(5, trimmed.length())).concat("\n"));
        }
        holder.tvDrugTime.setText(builder.toString());

        // get units
        for (String aStr : drugDbMode.getUnitString().split(",")) {
            units.add(aStr.trim());
        }
        // get doses
        for (String aStr : drugDbMode.getDosageString().split(",")) {
            doses.add(aStr.trim());
        }
        // Pairs dose i with unit code i, where the unit code is a 1-based index into array_dosage.
        // For dosage "2, 1" and units "1, 3", the entries are "2" plus array element 0 and "1"
        // plus array element 2. A non-numeric or out-of-range code, or a units list shorter than
        // the doses, throws; the catch skips that pair. A unit equal to "FD" is shown on its own,
        // without the dose.
        for (int i = 0; i < doses.size(); i++) {
            try {
                String unit = context.getResources().getStringArray(R.array.array_dosage)[Integer.parseInt(units.get(i)) - 1];

                if (unit.equals("FD")) {
                    completeDosage.add((unit));
                } else {
                    // Reads the same array element as unit above, so this equals doses.get(i) +
                    // unit.
                    completeDosage.add(doses.get(i)+context.getResources().getStringArray(R.array.array_dosage)[Integer.parseInt(units.get(i)) - 1]);
                }
            } catch (Exception e) {
            }
        }
        // List.toString gives "[a, b]" and removing the brackets leaves "a, b". An empty list
        // gives an empty string. Any bracket inside an entry is also removed.
        String commaSepratedDosages = completeDosage.toString().replace("[", "").replace("]", "");
        holder.tvDrugDosage.setText(commaSepratedDosages);
        doses.clear();
        units.clear();
        completeDosage.clear();


        // Alternates two shades by row parity: even rows are white and odd rows are light grey.
        // Status 1 uses green and teal side panels; every other status uses greys.
        if(medicineStatus==1)
        {
            if (position % 2 == 0) {
                holder.drugView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.drugTiimeView.setBackgroundColor(Color.parseColor("#71cd04"));
                holder.drugDosageView.setBackgroundColor(Color.parseColor("#b8cd04"));
            } else {
                holder.drugView.setBackgroundColor(Color.parseColor("#f2f2f2"));
                holder.drugTiimeView.setBackgroundColor(Color.parseColor("#4fb299"));
                holder.drugDosageView.setBackgroundColor(Color.parseColor("#80c6b6"));
            }
        }
        else {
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

        // Recycled holders keep earlier visibility, but medicineStatus is fixed per adapter, so
        // all rows of one adapter get the same icon state.
        if(medicineStatus==1)
        {
            holder.ivUndoMedicine.setVisibility(View.GONE);
            holder.ivDeleteMedicine.setVisibility(View.VISIBLE);
        }

        if(medicineStatus==0)
        {
            holder.ivUndoMedicine.setVisibility(View.GONE);
            holder.ivDeleteMedicine.setVisibility(View.VISIBLE);
        }
        if(medicineStatus==2)
        {
            holder.ivUndoMedicine.setVisibility(View.VISIBLE);
            holder.ivEditMedicine.setVisibility(View.GONE);
            holder.ivDeleteMedicine.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner, non-static class, so its click listeners read the adapter's list and
     * onItemClickListener at tap time, not at creation.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvDrugName,tv_drugBrand, tvDrugTime, tvDrugDosage;
        View btnMore;
        protected View rootView;
        protected ImageView ivEditMedicine;
        protected ImageView ivDeleteMedicine, ivUndoMedicine;
        protected TextView tvDrugCategory;
        protected LinearLayout drugView, drugTiimeView, drugDosageView;

        public ViewHolder(View itemView) {
            super(itemView);

            tvDrugName = itemView.findViewById(R.id.tv_drugName);
            tvDrugCategory = itemView.findViewById(R.id.tv_drugCategory);
            drugView = itemView.findViewById(R.id.drugView);
            tvDrugTime = itemView.findViewById(R.id.tvDrugTime);
            tv_drugBrand=itemView.findViewById(R.id.tv_drugBrand);
            drugTiimeView = itemView.findViewById(R.id.drugTiimeView);
            tvDrugDosage = itemView.findViewById(R.id.tvDrugDosage);
            drugDosageView = itemView.findViewById(R.id.drugDosageView);
            ivEditMedicine = itemView.findViewById(R.id.ivEditMedicine);
            ivDeleteMedicine = itemView.findViewById(R.id.ivDeleteMedicine);
            ivUndoMedicine = itemView.findViewById(R.id.ivUndoMedicine);

            // The listener is looked up when the icon is tapped, so one set after rows are created
            // still receives edits.
            ivEditMedicine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() can return NO_POSITION (-1) during layout changes; such
                    // taps are ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (onItemClickListener != null) {
                        onItemClickListener.onEdit(list.get(getAdapterPosition()));
                    }
                }
            });
            ivDeleteMedicine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete listener does not check for a listener or network; the
                    // confirmation dialog shows whenever the icon is tapped on a bound row.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    showConfirmation(v.getContext(), list.get(getAdapterPosition()));
                }
            });
            // Passes the position, not the record; undoMedicine reads the record's id from the
            // list itself.
            ivUndoMedicine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                   undoMedicine(getAdapterPosition());
                }
            });
            // Tapping anywhere else on the row reports the record through onItemClick, if a
            // listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(list.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
    /**
     * Returns silently when there is no network. The confirmation dialog checks the network before
     * removing the row locally.
     */
    private void deleteDrug(final String id) {

        if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {

            return;
        }
        // Request body for the delete call: the stored auth key and the record id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(context).getAuthKey());
        params.put("id", id);
        // enqueue runs the request asynchronously. The row has already been removed locally, so a
        // failed call leaves the list without the row.
        Call<BaseResponse> call = Api.getInstance().getApiMethods().deleteTempDrug(params);
        Log.d("shdgrfy/", "deleteDrugs: " + call.request().url());
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                // body() is null for a non-2xx response, and the callback then returns without
                // feedback.
                BaseResponse baseResponse = response.body();
                if (baseResponse == null) {
                    return;
                }
                Log.d("shdgrfy/", "getDrugs: " + baseResponse.isSuccess());
                // The toast depends on the status string equal to "success", not on the isSuccess
                // value logged above.
                if (baseResponse.getStatus().equals("success")) {
                    Toast.makeText(context, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Failures are only printed; the user sees nothing.
                t.printStackTrace();
            }
        });

    }

    /**
     * Uses the literal "data" as the name when the record or its brand name is null, so the
     * message can still be formatted.
     */
    private void showConfirmation(Context context, final DrugDbModelTemp drugDbModel) {
        String data = "data";
        if (drugDbModel != null && drugDbModel.getBrandName() != null)
            data = drugDbModel.getBrandName();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1),
                data));

        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // context here is the method parameter, which shadows the field. Without a
                // network, a toast shows and the row stays in the list.
                if (!NetWorkUtils.getInstance(context).isNetworkAvailable()) {
                    Toast.makeText(context, R.string.no_data_connection, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Listeners get the record before it leaves the list. list.remove(Object) drops
                // the first element equal to it, and notifyDataSetChanged rebinds every row.
                EventBus.getDefault().post(drugDbModel);
                list.remove(drugDbModel);
                notifyDataSetChanged();
                deleteDrug(drugDbModel.getDId());
            }
        });
        builder.show();
    }
    /**
     * Reads the auth key and id when called, using the context field set by the last bind.
     */
    private void undoMedicine(int adapterPosition) {

        String authKey=AppPrefs.getInstance(context).getAuthKey();

        HashMap<String, String> params = new HashMap<>();
        params.put("auth_key", authKey);
        // String.valueOf turns a null id into the text "null" rather than failing.
        params.put("id", String.valueOf(list.get(adapterPosition).getDId()));

        Call<BaseResponse> call = Api.getInstance().getApiMethods().restoreMedicine(params);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                // Only a successful HTTP response whose body reports success refreshes the
                // dashboard and shows the restore toast. The row is not removed here.
                if(response!=null && response.isSuccessful() && response.body().isSuccess())
                {
                    WorkerService.getMedicineDashBoard(context);
                    Toast.makeText(context,context.getString(R.string.restore_medicine), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // On a transport failure the throwable's message is shown as a toast.
                Toast.makeText(context,t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initView(View v) {

    }
}
