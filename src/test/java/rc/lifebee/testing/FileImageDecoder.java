package rc.lifebee.testing;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Robolectric's legacy graphics (the tests' mode: native graphics has no Linux Arm build) decodes
 * pictures from streams and bytes but not from a file descriptor, which is how ImageDecoder reads
 * a file or content URI from SDK 31 on (ImageView.setImageURI): that native call answers null.
 * This shadow reads the file descriptor as a stream. A test that shows a picture by its URI takes
 * it with {@code @Config(shadows = FileImageDecoder.class)}.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class FileImageDecoder extends ShadowImageDecoder {

    @Implementation(minSdk = 31)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
    }
}
