/*
 * Hexagon menu item passing 3 to its parent constructor, with a fixed pinkish-red background and
 * white text.
 */
package utils.views.hexagon.library.menu;

import android.content.Context;
import android.graphics.Color;

public class MenuItemTopRight extends HexagonMenuItem {

	MenuItemTopRight(Context context, HexagonMenu menu) {
		super(context, menu, 3);
		setBackgroundColor(Color.rgb(254, 117, 126));
		setTextColor(Color.WHITE);
	}
}
