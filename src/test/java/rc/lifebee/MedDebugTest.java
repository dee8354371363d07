package rc.lifebee;
import static rc.lifebee.MedTesting.*;
import static org.robolectric.Shadows.shadowOf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;
import lifebee.stub.Store;
@RunWith(RobolectricTestRunner.class)
public class MedDebugTest {
    @Test public void dbg() {
        ShadowLog.stream = System.out;
        Store.Account account = signIn();
        MedicineTest.medicine(account, "medicine_dashboard", "4", "Amlodipine", "Amlong", "Antihypertensive", "23:58", MedicineTest.today(), "0000-00-00");
        MedicineDashBoardActivity dashboard = MedicineTest.dashboard();
        until(() -> true);
        shadowOf(dashboard).clickMenuItem(R.id.action_email);
        fragments.dialogs.EmailMedicinesDialog dialog = dialog(dashboard, fragments.dialogs.EmailMedicinesDialog.class);
        type(dialog.getView(), R.id.etRecieverEmail, "doctor@clinic.example");
        click(dialog.getView(), R.id.btnOk);
        until(() -> true);
        System.out.println("LATEST " + ShadowDialog.getLatestDialog() + " showing " + (ShadowDialog.getLatestDialog()==null?null:ShadowDialog.getLatestDialog().isShowing()));
        System.out.println("ALARM " + shadowOf((android.app.AlarmManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService("alarm")).getScheduledAlarms());
    }
}
