/*
 * Shows up to two widgets per ViewPager page, one page for each IdPair in the list.
 * instantiateItem inflates a two-slot layout and asks the hosting MainActivity to build widget id1
 * in the first slot. It builds id2 in the second slot unless id2 is -1. It also wires the remove
 * icons to MainActivity.deleteWidget. The Context must therefore be a MainActivity. The page root
 * must be a LinearLayout for destroyItem and isViewFromObject to cast it.
 */
package com.fenvitra.computer.win10.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.activity.MainActivity;
import com.fenvitra.computer.win10.model.IdPair;

import java.util.ArrayList;

public class WidgetsPagerAdapter extends PagerAdapter {
    Context context;
    private ArrayList<IdPair> widgets;
    /**
     * When false, both remove icons are hidden on every page.
     */
    private boolean showRemoveButton;

    public WidgetsPagerAdapter(Context context, ArrayList<IdPair> list, boolean showRemoveButton) {
        this.context = context;
        widgets = list;
        this.showRemoveButton = showRemoveButton;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object obj) {
        ((ViewPager) viewGroup).removeView((LinearLayout) obj);
    }

    @Override
    public int getCount() {
        return widgets.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, final int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.widgets_list_items, viewGroup, false);
        LinearLayout widgetOne = (LinearLayout) view.findViewById(R.id.ll_widget_one);
        LinearLayout widgetTwo = (LinearLayout) view.findViewById(R.id.ll_widget_two);
        ImageView removeWidgetOne = (ImageView) view.findViewById(R.id.iv_remove_widget_one);
        ImageView removeWidgetTwo = (ImageView) view.findViewById(R.id.iv_remove_widget_two);
        if (showRemoveButton) {
            removeWidgetOne.setVisibility(View.VISIBLE);
            // When id2 is -1, the second remove icon is left at its layout default instead of
            // being made visible.
            if (widgets.get(position).id2 != -1) {
                removeWidgetTwo.setVisibility(View.VISIBLE);
            }
        } else {
            removeWidgetOne.setVisibility(View.GONE);
            removeWidgetTwo.setVisibility(View.GONE);
        }
        ((MainActivity) context).createWidget(widgets.get(position).id1, widgetOne);
        // An id2 of -1 marks an empty second slot, so only one widget is built on that page.
        if (widgets.get(position).id2 != -1) {
            ((MainActivity) context).createWidget(widgets.get(position).id2, widgetTwo);
        }
        // The lambdas read widgets.get(position) when clicked, not when bound, so they see
        // whatever pair is at that index at click time.
        removeWidgetOne.setOnClickListener(clicked -> ((MainActivity) context).deleteWidget(widgets.get(position).id1));
        removeWidgetTwo.setOnClickListener(clicked -> ((MainActivity) context).deleteWidget(widgets.get(position).id2));
        ((ViewPager) viewGroup).addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == ((LinearLayout) obj);
    }
}
