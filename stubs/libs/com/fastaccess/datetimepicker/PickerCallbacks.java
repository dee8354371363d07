/*
 * Part of the stand-in for the com.fastaccess.datetimepicker library (not served by any Maven
 * registry): finds who receives the picked value.
 */
package com.fastaccess.datetimepicker;

import androidx.fragment.app.Fragment;

final class PickerCallbacks {

    private PickerCallbacks() {
    }

    /**
     * The receiver of a picker shown from a fragment's child fragment manager is that fragment (or
     * one of its parents); shown from an activity's fragment manager, the activity.
     */
    static <T> T find(Fragment picker, Class<T> type) {
        for (Fragment f = picker.getParentFragment(); f != null; f = f.getParentFragment()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        Fragment target = picker.getTargetFragment();
        if (type.isInstance(target)) {
            return type.cast(target);
        }
        if (type.isInstance(picker.getActivity())) {
            return type.cast(picker.getActivity());
        }
        return null;
    }
}
