package rc.lifebee.testing;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import rc.lifebee.MainMeuActivity;
import rc.lifebee.R;

import utils.views.hexagon.library.menu.HexagonMenu;
import utils.views.hexagon.library.menu.HexagonMenuItem;

/** The main menu screen (MainMeuActivity) and its hexagon tiles. */
public final class MainMenu {
    private MainMenu() {
    }

    /** Starts the main menu and waits until the permissions have arrived from the server. */
    public static MainMeuActivity open() {
        MainMeuActivity menu = Robolectric.buildActivity(MainMeuActivity.class).setup().get();
        // the permissions arrive from the server behind a progress dialog
        Wait.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // and the default report's reply is recorded (no reply is left to a later test)
        Wait.until(() -> utils.AppPrefs.getInstance(menu).getREPORT_DOWNLOAD() != null);
        return menu;
    }

    /** The menu's tile with the label (fails when there is none). */
    public static HexagonMenuItem tile(MainMeuActivity menu, int label) {
        HexagonMenu hexagons = menu.findViewById(R.id.menu);
        for (int i = 0; i < hexagons.getChildCount(); i++) {
            HexagonMenuItem item = (HexagonMenuItem) hexagons.getChildAt(i);
            if (menu.getString(label).equals(item.getText())) return item;
        }
        throw new AssertionError("no tile " + menu.getString(label));
    }
}
