/*
 * Lists contacts as checkboxes labelled with each name and keeps each contact's selected flag in
 * step with its box. Binding copies the model's flag into the box. The change listener, set once
 * per holder, writes the box's state back to the model at the holder's current position.
 * getCheckedContacts then returns the contacts whose flag is set.
 */
package adapters.matix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.ContactsModel;

import rc.lifebee.R;

public class EmergencyContactsListAdapter extends RecyclerView.Adapter<EmergencyContactsListAdapter.ViewHolder> {

    private List<ContactsModel> list;

    public EmergencyContactsListAdapter(List<ContactsModel> list){
        this.list = list;
    }

    public EmergencyContactsListAdapter(){

    }

    @NonNull
    @Override
    public EmergencyContactsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.custom_contacts_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EmergencyContactsListAdapter.ViewHolder viewHolder, int i) {
        final ContactsModel contactsModel = list.get(i);
        CheckBox checkBox = viewHolder.checkBox;
        checkBox.setText(contactsModel.getName());
        // setChecked fires the listener from initView whenever the state actually changes, which
        // writes the value back into the model at the holder's adapter position.
        checkBox.setChecked(contactsModel.isSelected());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns a new list of the selected contacts in list order, empty when none are selected.
     */
    public ArrayList<ContactsModel> getCheckedContacts(){
        ArrayList<ContactsModel> contactsModels = new ArrayList<>();
        for (ContactsModel contactsModel : list){
            if(contactsModel.isSelected()) contactsModels.add(contactsModel);
        }
        return contactsModels;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        ViewHolder(View itemView){
            super(itemView);
            initView(itemView);
        }

        private void initView(View v){

            checkBox = v.findViewById(R.id.cb_emergencyContacts);

            // Attached once per holder rather than per bind, so it reads the position when the
            // change happens instead of keeping one from an earlier bind.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // getAdapterPosition() can be NO_POSITION (-1) during layout changes, so that
                    // case is skipped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    ContactsModel contactsModel = list.get(position);
                    contactsModel.setSelected(compoundButton.isChecked());
                }
            });

        }
    }
}
