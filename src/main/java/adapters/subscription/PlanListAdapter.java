/*
 * Lists subscription modules as rows with a label and a checkbox, using a ModuleModel list that it
 * shares with the caller and returns from getSelectedModule. Binding first styles each row. If the
 * plan is per-module and the module is not enabled, the row is forced checked and drawn in
 * DISABLED_COLOR; otherwise the stored default colors are restored. With selectedModule 0 the
 * checkbox is hidden. With any other value the checkbox shows the model's selected flag, and a
 * click writes the new state into the model and then notifies the listener with "1".
 */
package adapters.subscription;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.CompoundButtonCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import models.objectModel.ModuleModel;

import rc.lifebee.R;
import rc.lifebee.SubscriptionNewActivity;

import utils.OnItemClickListener;

public class PlanListAdapter extends RecyclerView.Adapter<PlanListAdapter.ViewHolder> {
    /**
     * This is the list passed in. Selection changes are written into these models, and
     * getSelectedModule hands the same list back.
     */
    ArrayList<ModuleModel> moduleModels;
    boolean isPerModulePlan;
    Context mContext;
    /**
     * Only compared with 0: zero hides the checkboxes, and any other value makes them visible and
     * clickable.
     */
    int selectedModule;
    /**
     * Opaque black in ARGB form, used for both the text color and the checkbox tint of a disabled
     * module.
     */
    private final int DISABLED_COLOR=0xFF000000;
    protected View rootView;
    private OnItemClickListener onItemClickListener;

    public PlanListAdapter(SubscriptionNewActivity activity, ArrayList<ModuleModel> moduleList, int selectedModule, boolean isPerModulePlan) {

        this.moduleModels = moduleList;
        this.mContext = activity;
        this.selectedModule = selectedModule;
        this.isPerModulePlan = isPerModulePlan;
    }

    @NonNull
    @Override
    public PlanListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {

        // Styling is set in both branches because holders are recycled. Without the else branch, a
        // reused row would keep the black tint of a disabled module.
        if(isPerModulePlan && !moduleModels.get(pos).isEnabled()){
            holder.checkBoxModules.setChecked(true);
            holder.tvPlan.setTextColor(DISABLED_COLOR);
            // Before Lollipop the platform CheckBox has no setButtonTintList, so the compat helper
            // is used there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CompoundButtonCompat.setButtonTintList(holder.checkBoxModules, ColorStateList.valueOf(DISABLED_COLOR));
            } else {
                holder.checkBoxModules.setButtonTintList(ColorStateList.valueOf(DISABLED_COLOR));
            }
        } else {
            holder.tvPlan.setTextColor(holder.defaultTextColors);
            CompoundButtonCompat.setButtonTintList(holder.checkBoxModules, holder.defaultButtonTint);
        }
        // In every mode, disabled models get a checkbox that cannot be clicked; this is applied
        // after the styling above.
        holder.checkBoxModules.setEnabled(moduleModels.get(pos).isEnabled());
        if (selectedModule == 0) {//hide checkbox
            ModuleModel model = moduleModels.get(pos);
            holder.tvPlan.setText(model.getName());
            // Internal names are swapped for display labels. "Mapper" uses a string resource,
            // while the other labels are literal text; names not listed keep getName.
            if(model.getName().equals("Mapper")) {
                holder.tvPlan.setText(R.string.life_streams);

            }
            if(model.getName().equals("Matrix")) {
                holder.tvPlan.setText("Life Tools");
            }
            if(model.getName().equals("Vaccine Card")) {
                holder.tvPlan.setText("Vaccines");
            }
            if(model.getName().equals("Send Report")) {
                holder.tvPlan.setText("LifBee Reports");
            }
            // INVISIBLE keeps the checkbox's space in the row, unlike GONE.
            holder.checkBoxModules.setVisibility(View.INVISIBLE);
        } else {
            holder.tvPlan.setText(moduleModels.get(pos).getName());

            if(moduleModels.get(pos).getName().equals("Mapper")) {
                holder.tvPlan.setText(R.string.life_streams);
            }
            if(moduleModels.get(pos).getName().equals("Matrix")) {
                holder.tvPlan.setText("Life Tools");
            }
            if(moduleModels.get(pos).getName().equals("Vaccine Card")) {
                holder.tvPlan.setText("Vaccines");
            }
            if(moduleModels.get(pos).getName().equals("Send Report")) {
                holder.tvPlan.setText("LifBee Reports");
            }

            holder.checkBoxModules.setVisibility(View.VISIBLE);
            // The checkbox starts from the model's selected flag. A disabled module is then shown
            // checked, whatever its flag says.
            holder.checkBoxModules.setChecked(moduleModels.get(pos).isSelected());
            if(!moduleModels.get(pos).isEnabled())
                holder.checkBoxModules.setChecked(true);
            // The tag carries the model, so the click handler can update it straight from the
            // view.
            holder.checkBoxModules.setTag(moduleModels.get(pos));
            holder.checkBoxModules.setTag(moduleModels.get(pos));
            // A new listener is set on every bind, replacing the one left by the holder's previous
            // row.
            holder.checkBoxModules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    ModuleModel user = ((ModuleModel) checkBox.getTag());
                    // Both the tagged model and the list entry at pos are updated. The callback
                    // only passes "1", so the listener has to read the state from the list, for
                    // example through getSelectedModule.
                    user.setSelected(checkBox.isChecked());
                    moduleModels.get(pos).setSelected(checkBox.isChecked());
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick("1");
                        }

                }
            });
        }


    }

    @Override
    public int getItemCount() {
        return moduleModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        protected CheckBox checkBoxModules;
        TextView tvPlan;
        ColorStateList defaultTextColors;
        ColorStateList defaultButtonTint;

        public ViewHolder(View itemView) {
            super(itemView);
            tvPlan = itemView.findViewById(R.id.tvPlanItem);
            checkBoxModules = itemView.findViewById(R.id.checkBoxModules);
            // These are read once per holder, before any bind recolors the text, so the else
            // branch can restore the layout's own colors.
            defaultTextColors = tvPlan.getTextColors();
            // AppCompat tints the checkbox drawable itself (getButtonTintList is null), so the
            // default is its checkable tint list; restoring null would leave the button black.
            defaultButtonTint = AppCompatResources.getColorStateList(itemView.getContext(), androidx.appcompat.R.color.abc_tint_btn_checkable);
        }
    }

    /**
     * Returns the whole list, not just the selected items. The chosen modules are those whose
     * isSelected is true.
     */
    public ArrayList<ModuleModel> getSelectedModule() {
        return moduleModels;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

}
