/*
 * Shows the user's current plan modules, one row per CurrentPlanModel, each with a display label
 * and the model's end value as expiry text. The label is the model's name, swapped for a display
 * name for some modules, with " **" appended when the model is marked special. Binding only reads
 * the list it was given and changes nothing.
 */
package adapters.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.objectModel.CurrentPlanModel;

import rc.lifebee.R;

public class SubscribedModulesAdapter extends RecyclerView.Adapter<SubscribedModulesAdapter.ViewHolder> {
    /**
     * The caller's list, used as given; getItemCount and each bind read it directly.
     */
    ArrayList<CurrentPlanModel> currentPlanModels;
    Context context;
    public SubscribedModulesAdapter( Context context, ArrayList<CurrentPlanModel> currentPlanModels) {
        this.context=context;
        this.currentPlanModels=currentPlanModels;
    }

    @NonNull
    @Override
    public SubscribedModulesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscribed_modules, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubscribedModulesAdapter.ViewHolder holder, int position) {
        // The generic label is set first and then overwritten for renamed modules. Because of
        // that, each rename branch repeats the " **" suffix rule itself.
        if(currentPlanModels.get(position).getIsSpecial()){
            holder.selectedModule.setText(currentPlanModels.get(position).getName()+ " **");
        }else {
            holder.selectedModule.setText(currentPlanModels.get(position).getName());
        }

        if(currentPlanModels.get(position).getName().equals("Mapper")){
            if(currentPlanModels.get(position).getIsSpecial()){
                holder.selectedModule.setText("Life Streams"+ " **");
            }else {
                // The non-special label comes from a string resource, while the special label is
                // literal text plus the suffix, so the two can differ if that resource changes.
                holder.selectedModule.setText(R.string.life_streams);
            }
        }
        if(currentPlanModels.get(position).getName().equals("Matrix ")){

            if(currentPlanModels.get(position).getIsSpecial()){
                holder.selectedModule.setText("Life Tools"+ " **");
            }else {
                holder.selectedModule.setText("Life Tools");
            }
        }
        if(currentPlanModels.get(position).getName().equals("Vaccine Card")){

            if(currentPlanModels.get(position).getIsSpecial()){
                holder.selectedModule.setText("Vaccines"+ " **");
            }else {
                holder.selectedModule.setText("Vaccines");
            }
        }
        // getEnd is shown exactly as it is returned, with no date formatting in this adapter.
        holder.expiry.setText(currentPlanModels.get(position).getEnd());
    }

    @Override
    public int getItemCount() {
        return currentPlanModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;
        protected TextView expiry,selectedModule;

        public ViewHolder(View itemView) {
            super(itemView);
            selectedModule = itemView.findViewById(R.id.selectedModule);
            expiry = itemView.findViewById(R.id.expiry);
        }
    }
}
