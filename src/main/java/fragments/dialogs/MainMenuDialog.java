/*
 * Offers four actions and closes itself before carrying out the one tapped. Editing the profile
 * and emergency contacts open activities, while locking modules and about open further dialogs on
 * the same fragment manager. Emergency contacts first checks the newest stored Permissions row and
 * then the module lock. It may stop at a toast or hand over to UnLockDialog instead of opening the
 * screen.
 */
package fragments.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import fragments.BaseDialog;
import fragments.common.AboutDialog;

import models.objectModel.ModuleLockModel;
import models.objectModel.Permissions;

import rc.lifebee.EditProfileActivity;
import rc.lifebee.EmergencyContactsActivity;
import rc.lifebee.R;
import rc.lifebee.activeandroid.query.Select;

import utils.LifeBeeApplication;

/**
 * The main menu's submenu (the info button): edit profile, emergency contacts, lock modules and
 * about. Emergency contacts follows the same rules as the menu tiles: it needs its permission
 * (else the renew message) and asks for the password while the module is locked.
 */
public class MainMenuDialog extends BaseDialog implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MainMenuDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_main_menu, container, false);
        rootView.findViewById(R.id.menuEditProfile).setOnClickListener(this);
        rootView.findViewById(R.id.menuEmergencyContacts).setOnClickListener(this);
        rootView.findViewById(R.id.menuLockModules).setOnClickListener(this);
        rootView.findViewById(R.id.menuAbout).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The manager, activity and clicked id are read before dismiss(), so the steps that follow
        // use references taken while this dialog was still attached.
        FragmentManager fragmentManager = getParentFragmentManager();
        Activity activity = requireActivity();
        int id = v.getId();
        dismiss();
        if (id == R.id.menuEditProfile) {
            activity.startActivity(new Intent(activity, EditProfileActivity.class));
        } else if (id == R.id.menuEmergencyContacts) {
            openEmergencyContacts(activity, fragmentManager);
        } else if (id == R.id.menuLockModules) {
            new LockUnlockDialog().show(fragmentManager, "");
        } else if (id == R.id.menuAbout) {
            new AboutDialog().show(fragmentManager, "");
        }
    }

    private void openEmergencyContacts(Activity activity, FragmentManager fragmentManager) {
        // the newest stored copy: the main menu adds one each time it reads them from the server
        Permissions permissions = new Select().from(Permissions.class).orderBy("Id DESC").executeSingle();
        // A missing row is treated like a denied permission: both show the renew message and open
        // nothing.
        if (permissions == null || !permissions.isEmergencyContacts()) {
            Toast.makeText(activity, "please renew your subscription", Toast.LENGTH_LONG).show();
            return;
        }
        ModuleLockModel lockModel = ModuleLockModel.getLockStatus();
        // The password is asked only when a lock status exists, emergency contacts is locked in
        // it, and the app has not already been unlocked. Otherwise the screen opens directly.
        if (lockModel != null && lockModel.isEmergencyContacts() && !LifeBeeApplication.isIsUnLocked()) {
            UnLockDialog unLockDialog = new UnLockDialog();
            Bundle args = new Bundle();
            args.putString("module", activity.getString(R.string.emergency_contacts));
            args.putParcelable("data", lockModel);
            // true puts UnLockDialog in unlock mode for the module named in "module";
            // "isLabReport" false marks this as not the lab-reports case.
            args.putBoolean("isModuleUnLock", true);
            args.putBoolean("isLabReport", false);
            unLockDialog.setArguments(args);
            unLockDialog.show(fragmentManager, "");
            return;
        }
        activity.startActivity(new Intent(activity, EmergencyContactsActivity.class));
    }
}
