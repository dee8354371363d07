package utils;

/**
 * Listener for edit and click events on list items.
 */
public interface OnItemClickListener {
    void onEdit(Object model);

    void onItemClick(Object o);
}
