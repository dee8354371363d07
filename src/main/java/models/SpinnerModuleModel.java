package models;

/**
 * One row of the module selection spinner: the module title and whether its box is ticked.
 */
public class SpinnerModuleModel {

    private String title;
    private boolean selected;

    public SpinnerModuleModel(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
