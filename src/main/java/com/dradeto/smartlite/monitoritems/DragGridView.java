/*
 * Shows a grid of live variable values that can also be reordered by long-press dragging.
 * dispatchTouchEvent records the press point, takes a snapshot of the touched cell and schedules
 * longPressTask. If the finger stays within a few pixels for dragResponseMs, the cell is hidden
 * and a translucent copy is added to the window. onTouchEvent then moves that copy, updateHover
 * reports each change of hovered cell to the listener, and scrollTask scrolls while the finger is
 * in the top or bottom quarter. Separately, tick gates refresh, which copies variable values into
 * the adapter's maps, and DragHandler then writes them into the visible cells.
 */
package com.dradeto.smartlite.monitoritems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.j_gauge.Releasable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

public class DragGridView extends GridView implements Releasable, MonitorItem {
    /**
     * Holds only a weak reference to the grid, so queued refresh messages do not keep it
     * reachable.
     */
    private final Handler dragHandler = new DragHandler(this);
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;
    private Bitmap dragBitmap;     // 仿照的item的快照
    private ImageView dragImage;   // 我们拖动的item的镜像

    // 记录我们的手指按下时的坐标
    private int downX, downY;
    // 记录我们的手指移动时的坐标

    private int moveX, moveY;
    // grab item点距该item的上边的距离
    private int grabOffsetY, grabOffsetX;
    // GridView距屏幕顶部的距离
    private int rawOffsetY, rawOffsetX;
    // 手指离开原item的hover item position
    private int hoverPosition;
    // item被拖到距离GridView顶部的距离为这个值的时候，向上滚动列表
    private int topZone;
    // 当拖动到距离GridView底部为该值时，向下滚动列表
    private int bottomZone;
    // 交换item
    private OnItemMoveListener listener;
    // 控制刷新
    private int threshold = 100;
    /**
     * Accumulates the dt passed to tick until it reaches threshold. For example, ticks of 30 make
     * tick return true on every fourth call (30, 60, 90, 120), after which the counter restarts at
     * 0.
     */
    private int counter = 0;
    // 长按响应时间
    private long dragResponseMs = 1000;
    // 判断是否项目拖拽效果
    private boolean dragging = false;

    // 按下的item
    private View draggedChild = null;

    // 记录我们松手时，需要返回的位置在GridView中处于的位置
    private int parkingPosition = 0;
    // 手指滚动过列表后，停止时需要停放
    boolean scrollPending = false;

    /**
     * Carries the long-press and scroll runnables, kept apart from dragHandler, which only
     * receives refresh messages.
     */
    private Handler handler = new Handler();
    private Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            // A drag starts only when the vibrator service was obtained and ACTION_DOWN picked a
            // cell. The original cell is hidden and the floating copy of dragBitmap, placed at the
            // press point, stands in for it.
            if (vibrator != null && draggedChild != null) {
                dragging = true;
                vibrator.vibrate(50);
                draggedChild.setVisibility(View.INVISIBLE);
                showDragView(dragBitmap, downX, downY);
            }
        }
    };
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            int factor = 0;
            // moveY is the last finger position stored by onTouchEvent. In the lower quarter the
            // content is moved up (factor -200), and in the upper quarter it is moved down. Each
            // of those cases reposts itself every 25 ms, so scrolling continues while the finger
            // rests in the zone.
            if (moveY > bottomZone) {
                factor = -200; // 负数。页面向下滚动。
                handler.postDelayed(scrollTask, 25);
            } else if (moveY >= topZone) {
                // 不需要发生滚动操作
                factor = 0;
                // 清理handle事件
                handler.removeCallbacks(scrollTask);
            } else {
                // 页面向上滚动
                factor = +200;
                handler.postDelayed(scrollTask, 25);
            }

            // The hovered cell is recomputed because the content under a still finger changes as
            // the list scrolls.
            updateHover(moveX, moveY);
            // Scrolling is anchored on the hovered cell. For example, with the cell's top at 300
            // in the bottom zone, the cell is scrolled to 100 from the top, which reveals later
            // rows.
            View oldView = getChildAt(hoverPosition - getFirstVisiblePosition());
            if (oldView != null) {
                // 滚动GridView
                smoothScrollToPositionFromTop(hoverPosition, oldView.getTop() + factor);
            }
        }
    };

    private Context context;
    private Vibrator vibrator;
    private int parkingOffset;

    // 定义了一个接口，主要用于回调，这里只是象征性地进行了对互换数据的回调（你可以根据自己需要来设定相应的逻辑操作）。
    public interface OnItemMoveListener {
        void onItemMoved(int oldPos, int newPos);
    }

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout preview skips system services and the scroll listener.
        if (isInEditMode())
            return;


        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        parkingOffset = 0;

        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only a finger-driven scroll arms the snap. The snap's own smooth scroll ends
                    // in IDLE without passing through TOUCH_SCROLL, so clearing the flag first
                    // stops it from triggering another snap.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrollPending = true;
                        break;

                    case SCROLL_STATE_IDLE:
                        // 如果滚动停止，将列表停放到当前屏幕中
                        if (scrollPending) {
                            scrollPending = false;
                            // Deferred with post so the parking position is computed after the
                            // scroll-state callback has returned.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    parkingPosition = getParkingPosition();
                                    smoothScrollToPositionFromTop(parkingPosition, 0, 500);
                                }
                            });
                        }

                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * move的时候，显示镜像的位置
     */
    private void moveDragView(int x, int y) {
        // Keeps the same point of the copy under the finger. x and y are grid coordinates,
        // grabOffset is where the cell was grabbed, and rawOffset shifts the result into screen
        // coordinates. For example, a finger at (150,400) grabbed 30,40 into the cell, on a grid
        // whose screen origin is (0,120), puts the copy at (120,480).
        dragParams.x =  x - grabOffsetX + rawOffsetX;
        dragParams.y = y - grabOffsetY + rawOffsetY - parkingOffset;
        windowManager.updateViewLayout(dragImage, dragParams);
        // 改变我们的目标位置
        updateHover(x, y);
        // Removing before posting keeps a single scroll chain running; otherwise each move event
        // would start another 25 ms repost loop.
        handler.removeCallbacks(scrollTask);
        handler.post(scrollTask);
    }

    /**
     * 创建拖动的镜像
     */
    private void showDragView(Bitmap bitmap, int x, int y) {
        dragParams = new WindowManager.LayoutParams();
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;

        dragParams.x =  x - grabOffsetX + rawOffsetX;
        dragParams.y = y - grabOffsetY + rawOffsetY - parkingOffset;

        dragParams.alpha = 0.55f;

        dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // FLAG_NOT_TOUCHABLE lets touches pass through the floating copy, so move and up events
        // keep reaching the grid.
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(bitmap);
        windowManager.addView(dragImage, dragParams);
    }

    /**
     * 更新hoverPosition并且刷新显示
     */
    private void updateHover(int x, int y) {
        int position = pointToPosition(x, y);
        // Only a change to a real cell does anything. The new cell is hidden, the previous one is
        // shown again, and the listener gets the old and new index. For example, moving from 2 to
        // 5 reports (2,5), and a later move to 6 reports (5,6).
        if (position != hoverPosition && position != INVALID_POSITION) {
            // getChildAt takes an index among the visible children, so the adapter position is
            // reduced by the first visible position. For example, position 14 with 12 first
            // visible is child 2.
            getChildAt(position - getFirstVisiblePosition()).setVisibility(View.INVISIBLE);
            View oldChild = getChildAt(hoverPosition - getFirstVisiblePosition());
            if (oldChild != null)
                oldChild.setVisibility(View.VISIBLE);
            if (listener != null)
                listener.onItemMoved(hoverPosition, position);
            hoverPosition = position;
        }
    }

    /**
     * 删除，move选择的镜像
     */
    private void removeDragView() {
        if (dragImage != null) {
            windowManager.removeView(dragImage);
            dragImage = null;
        }
    }


    /**
     * 停放一个item，显示它并移除镜像
     */
    private void endDrag() {
        View hoverChild = getChildAt(hoverPosition - getFirstVisiblePosition());
        if (hoverChild != null)
            hoverChild.setVisibility(View.VISIBLE);
        removeDragView();
    }

    /**
     * 求出滚动停止后列表应该停靠的位置
     */
    private int getParkingPosition() {
        // Takes the position of the cell at the top-left corner. If the top row is cut and less
        // than half of it remains visible, it advances one full row. For example, with height 100
        // and top -70, the bottom is 30, 30 % 100 < 50, so the next row is chosen; with top -30 it
        // stays.
        int position = pointToPosition(3, 3);

        View firstView = getChildAt(0);
        // An empty grid parks at position 0.
        if (firstView == null) {
            return 0;
        }
        int itemHeight = firstView.getHeight();
        int firstItem = firstView.getTop();
        int lastVisible = firstView.getBottom() % itemHeight;

        if ((firstItem != 0) && (lastVisible < itemHeight / 2)) {// 说明第一个item只显示一半
            position += getNumColumns();
        }
        return position;
    }

    /**
     * 释放资源和回调
     */
    @Override
    public void release() {
        if (handler != null) {
            // Passing null clears every runnable and message queued on handler, including pending
            // long-press and scroll tasks.
            handler.removeCallbacksAndMessages(null);
        }
        listener = null;
        dragImage = null;
        draggedChild = null;
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        longPressTask = null;
        context = null;
    }

    @Override
    public boolean tick(int dt) {
        counter += dt;
        if (counter < threshold)
            return false;
        counter = 0;
        return true;
    }

    @Override
    public void refresh() {
        // Refresh looks up each adapter item's variable by its citem_name entry and stores the
        // value, formatted with one decimal, under citem_value. For example, 12.345 is stored as
        // "12.3"; Locale.ENGLISH keeps the dot as the separator.
        SimpleColorAdapter adapter = (SimpleColorAdapter) getAdapter();
        if (adapter == null)
            return;

        int totalCount = adapter.getCount();
        ArrayMap<String, AmsFileReader.Variable> varsMap = AmsFileReader.getInstance().getVariables();
        for (int i = 0; i < totalCount; i++) {
            //读数据到Adapter
            HashMap<String, String> item = (HashMap<String, String>) adapter.getItem(i);
            AmsFileReader.Variable variable = varsMap.get(item.get("citem_name"));
            item.put("citem_value", String.format(Locale.ENGLISH, "%.1f", variable.getValue()));
        }
        // The visible TextViews are updated by DragHandler from its message queue, not here.
        dragHandler.obtainMessage(1).sendToTarget();
    }

    /**
     * 暂停Draggable，如果正在拖动，则取消拖动，并把选中的item停放到它当前的位置
     */
    public void cancelDrag() {
        // If a drag is in progress, the hovered cell is shown again and the floating copy is
        // removed.
        if (dragging) {
            endDrag();
            dragging = false;
        }
        if (handler != null)
            handler.removeCallbacks(longPressTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before the grid's own handling, so the long-press timer is armed and cancelled even
        // while the grid scrolls.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While the drawer is open at all, no drag is armed.
                if (((Main_Activity) context).getDrawerOffset() != 0) {
                    handler.removeCallbacksAndMessages(longPressTask);
                }else{

                    // The timer is scheduled before the hit test and is removed again when the
                    // press misses every cell.
                    handler.postDelayed(longPressTask, dragResponseMs);
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();

                    // 如果原来存在view的话
                    hoverPosition = pointToPosition(downX, downY);
                    if (hoverPosition == AdapterView.INVALID_POSITION) {
                        handler.removeCallbacks(longPressTask);
                        return super.dispatchTouchEvent(ev);
                    }

                    draggedChild = getChildAt(hoverPosition - getFirstVisiblePosition());

                    // The finger's offset inside the grabbed cell is kept so the copy does not
                    // jump to the finger's corner.
                    grabOffsetY = downY - draggedChild.getTop();
                    grabOffsetX = downX -draggedChild.getLeft();

                    // Raw minus local coordinates gives the grid's origin on screen.
                    rawOffsetY =  (int) (ev.getRawY() - downY);
                    rawOffsetX = (int) (ev.getRawX() -downX);

                    // Defines the scroll zones as quarters of the height. For example, a height of
                    // 800 gives 200 and 600.
                    topZone = getHeight() / 4;
                    bottomZone = getHeight() * 3 / 4;

                    draggedChild.setDrawingCacheEnabled(true);
                    // createBitmap copies the cache, so the snapshot survives destroyDrawingCache
                    // on the next line.
                    dragBitmap = Bitmap.createBitmap(draggedChild.getDrawingCache());
                    draggedChild.destroyDrawingCache();
                }
                break;

            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressTask);
                handler.removeCallbacks(scrollTask);
                break;

            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                // Moving more than 6 px vertically or 5 px horizontally before the timeout counts
                // as a scroll, not a long press.
                if (Math.abs(downY - moveY) > 6 || Math.abs(downX - moveX) > 5) {
                    handler.removeCallbacks(longPressTask);
                }

                break;
        }
        // Every event is also passed on, so normal scrolling and clicks still work outside a drag.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public String[] get_VarName() {
        return null;
    }

    @Override
    public void set_VarInf(AmsFileReader.Variable var[]) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a drag every event is consumed so the grid does not scroll with the finger. The
        // moveX and moveY fields set here are what scrollTask reads.
        if (dragging && dragImage != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    moveDragView(moveX,moveY);      //拖动我们的镜像
                    break;
                case MotionEvent.ACTION_UP:
                    endDrag();
                    dragging = false;
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置拖拽监听器
     *
     * @param listener
     */
    public void setOnChangeListener(OnItemMoveListener listener) {
        this.listener = listener;
    }

    public void setDragResponseMS(long dragResponseMS) {
        this.dragResponseMs = dragResponseMS;
    }

    private static class DragHandler extends Handler {
        WeakReference<DragGridView> owner;

        DragHandler(DragGridView view) {
            owner = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            DragGridView view = owner.get();
            if(view == null)
                return;

            //读数据到界面
            ArrayMap<String, AmsFileReader.Variable> varsMap = AmsFileReader.getInstance().getVariables();
            // Only message 1, sent by refresh, is acted on.
            if(msg.what != 1)
                return;

            int childCount = view.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = view.getChildAt(i);
                if (child == null)
                    continue;

                // Each visible cell's name text is the variable key, and its value text is
                // rewritten with one decimal. Only the cells currently on screen are updated.
                String var = ((TextView) child.findViewById(R.id.citem_name)).getText().toString();
                AmsFileReader.Variable var_vig = varsMap.get(var);
                TextView txv = child.findViewById(R.id.citem_value);
                txv.setText(String.format(Locale.ENGLISH, "%.1f", var_vig.getValue()));
            }
        }
    }
}
