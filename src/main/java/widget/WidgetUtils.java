/*
 * Holds the same tap action string that EmergencyCallWidget defines privately.
 */
package widget;

public class WidgetUtils {

    public static final String WIDGET_UPDATE_ACTION = "rc.lifebee.action.UPDATE_WIDGET";

}
