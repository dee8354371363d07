package rc.lifebee.materialfilepicker.filter;

import java.io.File;

/**
 * File filter that filters out hidden files - file names that start with '.'.
 */
public class HiddenFilter implements FileFilter {

    /**
     * Keeps only entries that File.isHidden reports as not hidden.
     */
    @Override
    public boolean accept(File entry) {
        return !entry.isHidden();
    }
}
