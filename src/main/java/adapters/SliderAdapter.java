/*
 * Reads the three help arrays once in the constructor, turning the image TypedArray into plain
 * resource ids, and inflates a new page each time the ViewPager asks for a position. The page
 * count follows the titles array alone. When texts or images are shorter, missing entries leave
 * the text empty and the image unset. Each page view also serves as the key object returned to the
 * pager, so isViewFromObject compares by identity and destroyItem casts that key back to a View to
 * remove it.
 */
package adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import rc.lifebee.R;

/**
 * Pages of the first-run help (HelpScreenActivity): one page per entry of the help_slide_titles,
 * help_slide_texts and help_slide_images arrays, each an image with a title and a short text.
 */
public class SliderAdapter extends PagerAdapter {

    private final Context context;
    private final String[] titles;
    private final String[] texts;
    private final int[] images;

    public SliderAdapter(Context context) {
        this.context = context;
        titles = context.getResources().getStringArray(R.array.help_slide_titles);
        texts = context.getResources().getStringArray(R.array.help_slide_texts);
        TypedArray imageArray = context.getResources().obtainTypedArray(R.array.help_slide_images);
        images = new int[imageArray.length()];
        for (int i = 0; i < images.length; i++) {
            // An entry that is not a resource reference yields the default 0, which
            // instantiateItem treats as no image.
            images[i] = imageArray.getResourceId(i, 0);
        }
        // The ids are already copied into images, so the TypedArray is recycled here and must not
        // be read afterwards.
        imageArray.recycle();
    }

    @Override
    public int getCount() {
        // Only titles sets the count, so a title with no matching text or image still gets a page.
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.slide_item, container, false);
        ImageView slideImage = page.findViewById(R.id.slideImage);
        TextView slideTitle = page.findViewById(R.id.slideTitle);
        TextView slideText = page.findViewById(R.id.slideText);
        // Guards both a shorter images array and a 0 id; in either case the layout's own image
        // stays.
        if (position < images.length && images[position] != 0) {
            slideImage.setImageResource(images[position]);
        }
        slideTitle.setText(titles[position]);
        slideText.setText(position < texts.length ? texts[position] : "");
        // The pager expects instantiateItem to attach the page itself; the same view is returned
        // as the page's key.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
