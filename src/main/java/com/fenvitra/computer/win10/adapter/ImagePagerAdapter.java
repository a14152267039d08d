/*
 * Supplies a ViewPager with one zoomable image page per path in the list. instantiateItem inflates
 * the item layout, hands the path to the subsampling image view as a URI, adds the page to the
 * pager and returns that same view as the page key. isViewFromObject matches by identity and
 * destroyItem removes the keyed view, so both casts need the item layout's root to be a
 * RelativeLayout.
 */
package com.fenvitra.computer.win10.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fenvitra.computer.win10.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    Context context;
    private ArrayList<String> imagePaths;

    public ImagePagerAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        imagePaths = list;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        ((ViewPager) viewGroup).removeView((RelativeLayout) obj);
    }

    @Override
    public int getCount() {
        // The page count follows the list held by reference from the constructor.
        return imagePaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.viewpager_item, viewGroup, false);
        SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(R.id.iv_image);
        // The string is parsed as a URI and the image view loads it itself.
        imageView.setImage(ImageSource.uri(imagePaths.get(position)));
        ((ViewPager) viewGroup).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == ((RelativeLayout) obj);
    }
}
