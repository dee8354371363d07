/*
 * Hexagon menu item passing 1 to its parent constructor, with a fixed green background and white
 * text.
 */
package utils.views.hexagon.library.menu;

import android.content.Context;
import android.graphics.Color;

public class MenuItemTopLeft extends HexagonMenuItem {

	MenuItemTopLeft(Context context, HexagonMenu menu) {
		super(context, menu, 1);
		setBackgroundColor(Color.rgb(149, 204, 107));
		setTextColor(Color.WHITE);
	}
}
