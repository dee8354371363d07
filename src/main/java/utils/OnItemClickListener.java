package utils;

/**
 * Listener for edit and click events on list items, typed by the item class (raw where the
 * caller does not name it).
 */
public interface OnItemClickListener<T> {
    void onEdit(T model);

    void onItemClick(T o);
}
