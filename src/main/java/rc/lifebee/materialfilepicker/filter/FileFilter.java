package rc.lifebee.materialfilepicker.filter;

import java.io.File;
import java.io.Serializable;

/**
 * @see HiddenFilter
 */
public interface FileFilter extends Serializable {

    /**
     * If file passes filter, it returns true. Otherwise it returns false.
     */
    public boolean accept(File entry);
}
