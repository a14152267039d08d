/*
 * Inflates the system_icon_select layout as a panel with a close button and a title bar that
 * follows the finger. The class is itself the touch listener on the title bar. ACTION_DOWN records
 * the offset between the finger's screen position and the bar's margins, and each ACTION_MOVE
 * rewrites those LinearLayout margins to keep that offset. The close button reports (0, 0) to the
 * listener given through setOnViewClickListener. showMenu positions and reveals the container.
 */
package com.fenvitra.computer.win10.desktop.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvitra.computer.win10.R;
import com.fenvitra.computer.win10.desktop.listener.OnItemClickListener;
import com.fenvitra.computer.win10.desktop.model.DesktopItemInfo;

import java.util.ArrayList;

public class DraggableMenu implements View.OnTouchListener {

    Context context;
    /**
     * Screen offset between the touch point and the bar's left margin, recorded at ACTION_DOWN and
     * reused on every ACTION_MOVE of the same gesture.
     */
    private int xDelta;
    private int yDelta;
    ViewGroup root;
    ImageView closeBtn;
    TextView _view;
    ArrayList<DesktopItemInfo> viewItem;
    int itemIndex;
    private OnItemClickListener mOnViewClickListener;
    private View viewContainer;

    public DraggableMenu(Context context) {
        this.context = context;
        this.viewItem = viewItem;
        LayoutInflater inflater = LayoutInflater.from(context);
        viewContainer = inflater.inflate(R.layout.system_icon_select, null, false);
        // Setting any click listener makes the container clickable, so taps on its empty areas are
        // consumed here and do not reach views beneath it.
        viewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The cast requires the layout's root to be a ViewGroup. The root is invalidated after
        // each touch event.
        root = (ViewGroup) viewContainer;
        closeBtn = viewContainer.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnViewClickListener must have been called before this button is tapped.
                mOnViewClickListener.onItemClick(0, 0);
            }
        });
        // Only the title bar acts as the drag handle; touches elsewhere in the panel do not move
        // it.
        viewContainer.findViewById(R.id.titleBar).setOnTouchListener(this);
    }

    public View getMenu() {
        return viewContainer;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int rawX = (int) event.getRawX();
        final int rawY = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The cast requires the title bar's parent to be a LinearLayout; any other parent
                // type throws ClassCastException here.
                LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Example: a finger at raw x 500 over a bar with leftMargin 100 gives xDelta 400.
                // A later move to x 520 then sets leftMargin to 520 - 400 = 120.
                xDelta = rawX - lParams.leftMargin;
                yDelta = rawY - lParams.topMargin;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = rawX - xDelta;
                layoutParams.topMargin = rawY - yDelta;
                layoutParams.rightMargin = -250;
                layoutParams.bottomMargin = -250;
                view.setLayoutParams(layoutParams);
                break;
        }
        // Returning true for ACTION_DOWN claims the gesture, so the bar keeps receiving the MOVE
        // events that drag it.
        root.invalidate();
        return true;
    }

    public void setOnViewClickListener(OnItemClickListener listener) {
        mOnViewClickListener = listener;
    }

    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        // setX and setY position the whole container, separately from the title bar margins
        // changed by dragging.
        viewContainer.setX(x);
        viewContainer.setY(y);
    }
}
