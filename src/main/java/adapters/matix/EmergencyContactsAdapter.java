/*
 * Shows emergency contacts in a RecyclerView, drawing placeholder rows with only a position number
 * and filled rows with name, phone, relation, primary badge, photo and a position-based
 * background. A tap on a row reports its contact to the OnItemClickListener. The more button opens
 * a menu whose edit item calls onEdit and whose delete item asks for confirmation first. A
 * confirmed deletion removes the contact from the list the adapter was given, rebinds every row
 * and posts the removed contact on the default EventBus.
 */
package adapters.matix;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.ContactsModel;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import utils.OnItemClickListener;

public class EmergencyContactsAdapter extends RecyclerView.Adapter<EmergencyContactsAdapter.ViewHolder> {

    /**
     * The same object the caller passed in and getAll returns, so removals made here show up in
     * the caller's list.
     */
    private List<ContactsModel> list;
    /**
     * Set in onCreateViewHolder and used by Glide while binding; RecyclerView creates a holder
     * before binding one, so it is set by then.
     */
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * Background shades for the first five rows, chosen by position in onBindViewHolder.
     */
    private String COLOR_1 = "#1aa578";
    private String COLOR_2 = "#0f9d58";
    private String COLOR_3 = "#44a51a";
    private String COLOR_4 = "#72a51a";
    private String COLOR_5 = "#0f9d74";

    /**
     * onItemClickListener may be null; each call site checks it before use.
     */
    public EmergencyContactsAdapter(List<ContactsModel> contacts, OnItemClickListener onItemClickListener){
        this.list = contacts;
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public EmergencyContactsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View contactView = inflater.inflate(R.layout.row_contacts, parent, false);

        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull EmergencyContactsAdapter.ViewHolder viewHolder, int i) {
        final ContactsModel contactsModel = list.get(i);

        // Placeholder rows hide the more button, so no edit or delete menu opens for them; the
        // number shown is one-based.
        if(contactsModel.isEmpty()){
            viewHolder.btnMore.setVisibility(View.INVISIBLE);
            viewHolder.tvCountBig.setText(""+(i+1));
        }else {
            viewHolder.btnMore.setVisibility(View.VISIBLE);

            TextView name = viewHolder.tvLine1;
            name.setText(contactsModel.getName());
            TextView phone = viewHolder.tvLine2;
            phone.setText(contactsModel.getPhoneNumber());
            TextView relation = viewHolder.tvLine3;
            relation.setText(contactsModel.getRelation());

            viewHolder.tvCountSmall.setText(""+(i+1));

            // The badge shows only when the flag is exactly the string "Y"; any other value hides
            // it.
            if(contactsModel.isPrimary().equals("Y")){
                viewHolder.tvPrimary.setVisibility(View.VISIBLE);
            }else {
                viewHolder.tvPrimary.setVisibility(View.INVISIBLE);
            }

            String proImg = contactsModel.getProfileImage();

            // Glide loads the photo asynchronously from whatever proImg names; a null value hides
            // the image view.
            if(proImg != null) {
                viewHolder.ivContactImg.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(proImg).into(viewHolder.ivContactImg);
            }else {
                viewHolder.ivContactImg.setVisibility(View.INVISIBLE);
            }

            // Only positions 0 to 4 set a colour, one shade each; other positions leave the
            // background unchanged here.
            switch (i){
                case 0:
                    viewHolder.bg.setBackgroundColor(Color.parseColor(COLOR_1));
                    break;

                case 1:
                    viewHolder.bg.setBackgroundColor(Color.parseColor(COLOR_2));
                    break;

                case 2:
                    viewHolder.bg.setBackgroundColor(Color.parseColor(COLOR_3));
                    break;

                case 3:
                    viewHolder.bg.setBackgroundColor(Color.parseColor(COLOR_4));
                    break;

                case 4:
                    viewHolder.bg.setBackgroundColor(Color.parseColor(COLOR_5));
                    break;
            }

        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns a new list of the selected contacts in list order, empty when none are selected.
     */
    public ArrayList<ContactsModel> getCheckedContacts(){
        ArrayList<ContactsModel> contacts = new ArrayList<>();
        for (ContactsModel model : list){
            if(model.isSelected()) contacts.add(model);
        }
        return contacts;
    }

    /**
     * Hands back the adapter's own list, not a copy.
     */
    public List<ContactsModel> getAll(){
        return this.list;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvLine1, tvLine2, tvLine3, tvCountSmall, tvCountBig, tvPrimary;
        ImageView ivContactImg;
        View btnMore, bg;
        Context context;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();

            tvLine1 = itemView.findViewById(R.id.line1);
            tvLine2 = itemView.findViewById(R.id.line2);
            tvLine3 = itemView.findViewById(R.id.line3);
            tvCountSmall = itemView.findViewById(R.id.tvCountSmall);
            tvCountBig = itemView.findViewById(R.id.tvCountBig);
            tvPrimary = itemView.findViewById(R.id.tvPrimary);
            bg = itemView.findViewById(R.id.bg);
            ivContactImg = itemView.findViewById(R.id.ivEmContactImg);

            btnMore = itemView.findViewById(R.id.imageButton);
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns NO_POSITION while the holder is being removed or
                    // the data is changing, so the tap is ignored rather than indexing with -1.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    showPopUpMenu(view.getContext(), view, position);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    if(onItemClickListener!=null)onItemClickListener.onItemClick(list.get(position));
                }
            });
        }
    }

    /**
     * position is taken when the menu opens and used when an item is picked, so list.get returns
     * whatever contact is at that index at that moment; returning true marks every menu click as
     * handled.
     */
    private void showPopUpMenu(final Context context, View v, final int position){
        PopupMenu menu = new PopupMenu(context, v);
        menu.getMenuInflater().inflate(R.menu.menu_edit_delete, menu.getMenu());

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()){
                    case R.id.action_delete:
                        showConfirmation(context,list.get(position));
                        break;

                    case R.id.action_edit:
                        edit(list.get(position));
                        break;

                }
                return true;
            }
        });

        menu.show();
    }

    /**
     * The contact's name fills the placeholder in the delete_confirmation1 string, and Cancel only
     * closes the dialog.
     */
    private void showConfirmation(Context context, final ContactsModel model){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.delete));
        builder.setMessage(String.format(context.getString(R.string.delete_confirmation1), model.getName()));
        builder.setNegativeButton(context.getString(R.string.cancel), null);
        builder.setPositiveButton(context.getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // List.remove matches by equals, and notifyDataSetChanged then rebinds every row,
                // which renumbers them and reassigns the position colours.
                list.remove(model);
                notifyDataSetChanged();
                // The event posted is the removed ContactsModel itself.
                EventBus.getDefault().post(model);
            }
        });
        builder.show();
    }

    private void edit(ContactsModel model) {
        if(onItemClickListener!=null)onItemClickListener.onEdit(model);
    }
}
