/*
 * Shows the stored contacts of the category picked in the spinner, lets the user dial one, and
 * keeps the local table in step with the server. onViewCreated first draws the local rows for the
 * current spinner position, then asks the server for contacts. A ContactsResponse from the event
 * bus replaces every non-emergency row inside one transaction and redraws the list. A
 * ContactsModel delete event adds the contact to removed and calls sync. sync sends the queued
 * cids, and the BaseResponse handler deletes those rows locally only once the server reports
 * success.
 */
package fragments.matrix;

import adapters.matix.ContactsAdapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.Api;

import fragments.BaseFragment;
import fragments.matrix.dialogs.AddContactDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.ContactsModel;
import models.responseModel.BaseResponse;
import models.responseModel.ContactsResponse;

import org.greenrobot.eventbus.Subscribe;

import rc.lifebee.R;
import rc.lifebee.RxBus;
import rc.lifebee.activeandroid.ActiveAndroid;
import rc.lifebee.activeandroid.query.Select;

import utils.AppPrefs;
import utils.LbUtils;
import utils.NetWorkUtils;
import utils.OnItemClickListener;
import utils.views.DividerItemDecoration;

public class ContactsFragment extends BaseFragment {
    /**
     * Assigned in onViewCreated; setListView and loadByType need it set, so neither may run before
     * the view exists.
     */
    RecyclerView recyclerView;
    Spinner spinnerCategory;
    /**
     * Holds whichever query ran last, either the spinner filter or loadContacts.
     */
    List<ContactsModel> list = new ArrayList<>();
    /**
     * Contacts queued for server-side removal. The list is cleared once the server confirms a
     * sync, so later syncs resend only cids queued since then.
     */
    List<ContactsModel> removed = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecor = new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecor);

        spinnerCategory = view.findViewById(R.id.spinnerCategory);

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position maps to a contact-type string through LbUtils, and the list
                // is then queried again and redrawn for that type.
                list = getContactsByType(LbUtils.getContactType(i));
                setListView(list);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Local rows are drawn first, so the screen has content before the network request below
        // starts or when it is skipped offline.
        loadByType();
        getContacts();
    }

    public void loadContacts() {
       // Replaces list with every stored contact, emergency ones included, without touching the
       // adapter.
       list = new Select().from(ContactsModel.class).execute();
    }

    /**
     * Returns with no message when offline. The request itself leaves list unchanged; rows change
     * only when onContactsAdded(ContactsResponse) stores a reply.
     */
    private void getContacts() {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
            return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        Api.getInstance().getContacts(params);
    }

    public void loadByType() {
        // Reads the spinner's current position, so after a server refresh the user stays on the
        // category they were viewing.
        list = getContactsByType(LbUtils.getContactType(spinnerCategory.getSelectedItemPosition()));
        setListView(list);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_others, menu);
    }

    private void setListView(List<ContactsModel> contactsModels) {
        // A new adapter is built on each call instead of updating the old one, so the view always
        // shows exactly the list passed in.
        ContactsAdapter adapter = new ContactsAdapter(contactsModels);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                ContactsModel model = (ContactsModel) object;
                String phone = model.getPhoneNumber();
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. Any exception from starting it, such as no app handling the
                    // intent, is caught and shown as a toast.
                    Intent in = new Intent(Intent.ACTION_DIAL,
                            Uri.fromParts("tel", phone, null));
                    startActivity(in);
                } catch (Exception ex) {
                    Toast.makeText(getContext(), "Please go to app settings to grant permission", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onEdit(Object object) {

            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sync:
                if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable())
                    toast(getString(R.string.no_data_connection));
                getContacts();
                break;
            case R.id.action_add:
                addContact();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void addContact() {
        AddContactDialog d = new AddContactDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("3", false);
        // The dialog receives the spinner's current position under "position", alongside false
        // under the key "3".
        bundle.putInt("position", spinnerCategory.getSelectedItemPosition());
        d.setArguments(bundle);
        d.show(getChildFragmentManager(), "");
    }

    private List<ContactsModel> getContactsToSync() {
        return new Select().from(ContactsModel.class).where("isEmergency = ?", 0).where("isSynced = ?", 0).execute();
    }

    private List<ContactsModel> getContactsToDelete() {
        return new Select().from(ContactsModel.class).where("contactType = ?", 0).where("deleteStatus = ?", 1).execute();
    }

    /**
     * content goes out as "data". Every cid still in removed goes out as "removed", so an empty
     * content list with one queued contact sends only that deletion. When offline, removed is left
     * as it is and the deletion goes out with the next sync that passes the network check.
     */
    public void sync(ArrayList<ContactsModel> content,Activity activity) {
        if (!NetWorkUtils.getInstance(getContext()).isNetworkAvailable()) {
            toast(getString(R.string.no_data_connection));
            return;
        }
        // Needs an Activity passed in rather than the fragment's own context. The dialog is closed
        // in onContactsAdded(BaseResponse).
        showProgressDialog1(getString(R.string.please_wait),activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
        params.put("data", content);
        List<String> cids = new ArrayList<>();
        for (ContactsModel model : removed)
            cids.add(String.valueOf(model.getCid()));
        params.put("removed",cids);
        Api.getInstance().addContacts(params);
    }

    @Subscribe
    public void onContactsAdded(BaseResponse response) {
        // The dialog is closed before the result is checked, so it goes away on success and on
        // failure alike.
        dismissProgressDialog();
        if (response.isSuccess()) {
            // Rows are deleted locally only after the server confirms. On a failed reply they stay
            // stored and queued for the next sync.
            for (ContactsModel model : removed)
                model.delete();
            removed.clear();
        } else {
            // The inactive-profile message publishes "inactiveUser" on RxBus instead of showing a
            // toast. Every other failure message is shown as a toast.
            if (response.getMessage().equals(getString(R.string.inactive_profile))) {
                RxBus.publish("inactiveUser");
            } else
                toast(response.getMessage());
        }
    }

    private List<ContactsModel> getContactsByType(String contactType) {
        // Both values bind in order to the two placeholders, so only contacts of that type with
        // isEmergency 0 are returned.
        return new Select().from(ContactsModel.class).where("contactType = ? AND isEmergency = ?", contactType, 0).execute();
    }

    @Subscribe
    public void onDelete(ContactsModel model) {
        removed.add(model);
        // An empty data list is sent, so this request carries only the queued removals.
        sync( new ArrayList<>(),getActivity());
    }

   @Subscribe
    public void onContactsAdded(ContactsResponse response) {
       dismissProgressDialog();
        if (response.isSuccess()) {
            if (response.getData() != null) {
                // These deletes run inside the transaction. If a save then fails, the old rows are
                // kept.
                try {
                    ActiveAndroid.beginTransaction();
                    // Only non-emergency rows are cleared, so emergency contacts survive a
                    // refresh.
                    List<ContactsModel> models = new Select().from(ContactsModel.class).where("isEmergency = ?", 0).execute();
                    for (ContactsModel m : models)
                        m.delete();
                    for (ContactsModel model : response.getData())
                        model.save();
                    ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                // Runs only when the reply carried data. A failed or empty reply leaves the table
                // and the list unchanged.
                loadByType();
            }
        }
    }


}
