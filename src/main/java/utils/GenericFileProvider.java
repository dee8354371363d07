/*
 * Subclass of FileProvider that adds no behaviour of its own.
 */
package utils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
