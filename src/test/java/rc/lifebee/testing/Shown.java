package rc.lifebee.testing;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.robolectric.shadows.ShadowLooper;

/** Finds what a screen shows: fragments (dialog fragments included), list rows and PDF text. */
public final class Shown {
    private Shown() {
    }

    /** Waits (Wait.until) for a dialog fragment of the type under fm to be added with its view. */
    public static <T extends DialogFragment> T dialog(FragmentManager fm, Class<T> type) {
        final Object[] found = new Object[1];
        Wait.until(() -> (found[0] = find(fm, type)) != null);
        return type.cast(found[0]);
    }

    /** The first added fragment of the type under fm that has its view, or null. */
    public static Object find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) return f;
            if (f.isAdded()) {
                Object inner = find(f.getChildFragmentManager(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    /** The first of the fragments that is of the type (fails when none is). */
    public static <T> T first(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The view of the list's row at position, after 50 ms of the main looper's clock (fails when it is not laid out). */
    public static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not laid out (" + list.getWidth() + "x" + list.getHeight() + ", "
                + list.getChildCount() + " of " + list.getAdapter().getItemCount() + " shown)", holder);
        return holder.itemView;
    }

    /** All texts shown in the view and the views it holds, joined by single spaces. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString().replaceAll("\\s+", " ").trim();
    }

    /** The text of a PDF file (PDFBox), or "" while it cannot be read (e.g. not all downloaded yet). */
    public static String pdfText(File pdf) {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            return new PDFTextStripper().getText(doc);
        } catch (IOException e) {
            return "";
        }
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
