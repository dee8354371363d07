/*
 * Shows the module lock flags as check boxes. On Save it turns the ticked boxes into the model's
 * flags and into a JSON list of module keys, passes both to UnLockDialog in lock mode, then closes
 * itself. The box order is shared by BOX_IDS, MODULE_KEYS, flags() and the index-by-index setters
 * in save(), so one index always means one module.
 */
package fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;

import fragments.BaseDialog;

import models.objectModel.ModuleLockModel;

import rc.lifebee.R;

/**
 * Lets the user choose which modules are locked: one box per module, ticked for the modules locked
 * now. "Save" hands the choice to {@link UnLockDialog} in lock mode, which asks for the user's
 * password and sends it with the list of locked modules (update_module_lock_setting); the lock
 * flags are stored only once the server accepts the password.
 */
public class LockUnlockDialog extends BaseDialog implements View.OnClickListener {

    /** Box ids and the module keys they stand for (the JSON keys of ModuleLockModel). */
    private static final int[] BOX_IDS = {R.id.cbLifeBeeCard, R.id.cbMatrix, R.id.cbVaccineCard,
            R.id.cbHomeLabs, R.id.cbEmergencyContacts, R.id.cbLabReports, R.id.cbMedicineDashboard,
            R.id.cbMapper, R.id.cbHealthOrbits, R.id.cbDocuments, R.id.cbSendReports, R.id.cbSubscription};
    /**
     * Must stay in the same order as BOX_IDS, because save() pairs a ticked box with the key at
     * its index. For example, BOX_IDS[4] (cbEmergencyContacts) yields "emergency_contacts".
     */
    private static final String[] MODULE_KEYS = {"life_bee_card", "matrix", "vaccine_card",
            "home_labs", "emergency_contacts", "lab_reports", "medicine_dashboard",
            "mapper", "health_orbits", "documents", "send_reports", "subscription"};

    /**
     * Filled in onCreateView in BOX_IDS order; later code reads it by the fixed indexes 0 to 11.
     */
    private final CheckBox[] boxes = new CheckBox[BOX_IDS.length];
    protected Button btnSave, btnCancel;
    private ModuleLockModel lockModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_lock_unlock, container, false);
        for (int i = 0; i < BOX_IDS.length; i++) {
            boxes[i] = rootView.findViewById(BOX_IDS[i]);
        }
        btnSave = rootView.findViewById(R.id.btnSave);
        btnCancel = rootView.findViewById(R.id.btnCancel);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When no lock status is stored, a new model is used, so the boxes still have values to
        // show and save() has a model to fill.
        lockModel = ModuleLockModel.getLockStatus();
        if (lockModel == null) {
            lockModel = new ModuleLockModel();
        }
        boolean[] locked = flags(lockModel);
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setChecked(locked[i]);
        }
    }

    /**
     * Returns the twelve flags in BOX_IDS order, so locked[i] is the state of boxes[i].
     */
    private static boolean[] flags(ModuleLockModel m) {
        return new boolean[]{m.isLifeBeeCard(), m.isMatrix(), m.isVaccineCard(), m.isHomeLabs(),
                m.isEmergencyContacts(), m.isLabReports(), m.isMedicineDashboard(), m.isMapper(),
                m.isHealthOrbits(), m.isDocuments(), m.isSendReports(), m.isSubscription()};
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCancel) {
            dismiss();
        } else if (v.getId() == R.id.btnSave) {
            save();
        }
    }

    private void save() {
        // The model now carries the chosen flags, and it is what UnLockDialog receives as "data".
        lockModel.setLifeBeeCard(boxes[0].isChecked());
        lockModel.setMatrix(boxes[1].isChecked());
        lockModel.setVaccineCard(boxes[2].isChecked());
        lockModel.setHomeLabs(boxes[3].isChecked());
        lockModel.setEmergencyContacts(boxes[4].isChecked());
        lockModel.setLabReports(boxes[5].isChecked());
        lockModel.setMedicineDashboard(boxes[6].isChecked());
        lockModel.setMapper(boxes[7].isChecked());
        lockModel.setHealthOrbits(boxes[8].isChecked());
        lockModel.setDocuments(boxes[9].isChecked());
        lockModel.setSendReports(boxes[10].isChecked());
        lockModel.setSubscription(boxes[11].isChecked());

        // Only ticked boxes are listed. With boxes 1 and 4 ticked the list is
        // ["matrix","emergency_contacts"]; with none ticked it is the empty array [].
        JsonArray lockedModules = new JsonArray();
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i].isChecked()) {
                lockedModules.add(MODULE_KEYS[i]);
            }
        }

        UnLockDialog unLockDialog = new UnLockDialog();
        Bundle args = new Bundle();
        // false selects lock mode in UnLockDialog; MainMenuDialog passes true to unlock a single
        // module.
        args.putBoolean("isModuleUnLock", false);
        args.putString("lockData", lockedModules.toString());
        args.putParcelable("data", lockModel);
        unLockDialog.setArguments(args);
        // Shown on the parent's manager, so it stays up after this dialog dismisses itself on the
        // next line.
        unLockDialog.show(getParentFragmentManager(), "");
        dismiss();
    }
}
