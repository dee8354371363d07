package utils.views.hexagon.library;

import utils.views.hexagon.library.menu.HexagonMenuItem;

/**
 * Told when a tile of a {@link utils.views.hexagon.library.menu.HexagonMenu} is tapped.
 */
public interface OnMenuItemClickedListener {

    void onClick(HexagonMenuItem menuItem);
}
