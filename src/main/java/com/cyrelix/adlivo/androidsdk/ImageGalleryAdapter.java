/*
 * Feeds the gallery dialog's pager one centre-cropped ImageView per bitmap in dialog.bitmaps,
 * adding each view to the CarouselLayout and removing it when the pager destroys that page.
 */
package com.cyrelix.adlivo.androidsdk;

import android.view.View;
import android.widget.ImageView;

import com.cyrelix.adlivo.pager.CarouselLayout;
import com.cyrelix.adlivo.pager.ViewPagerAdapter;

final class ImageGalleryAdapter extends ViewPagerAdapter {
    final ImageGalleryDialog dialog;

    ImageGalleryAdapter(ImageGalleryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final int getCount() {
        return dialog.bitmaps.size();
    }

    @Override
    public final Object instantiateItem(View collection, int position) {
        // Makes a fresh view on each call; the view itself is the page key, which isViewFromObject
        // checks by identity.
        ImageView view = new ImageView(dialog.getContext());
        view.setImageBitmap(dialog.bitmaps.get(position));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((CarouselLayout)collection).addView(view);
        return view;
    }

    @Override
    public final void destroyItem(View collection, Object view) {
        ((CarouselLayout)collection).removeView((View)view);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
