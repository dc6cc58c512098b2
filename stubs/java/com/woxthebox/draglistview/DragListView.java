// Stand-in for the DragListView of the drag-list library (not served by Maven Central): a small
// working replacement with only the members that DashNotes calls. The dragging itself is
// recyclerview-v7's ItemTouchHelper.
package com.woxthebox.draglistview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Collections;

/**
 * A FrameLayout holding a RecyclerView whose rows are reordered by dragging their handle.
 */
public class DragListView extends FrameLayout {

    /**
     * The library's listener also has onItemDragging, which reports the item's position as it
     * moves. This one has only the start and end callbacks.
     */
    public interface DragListListener {
        void onItemDragStarted(int position);

        void onItemDragEnded(int fromPosition, int toPosition);
    }

    private RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private DragItemAdapter adapter;
    private DragListListener listener;
    private boolean canDragHorizontally = true;
    private int dragFrom = -1;
    private int dragTo = -1;

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Here recyclerview's ItemTouchHelper moves the pressed row itself. The library's
        // DragListView instead draws a separate drag item above its own recycler view.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView view, RecyclerView.ViewHolder holder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                if (canDragHorizontally) {
                    dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                }
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
                super.onSelectedChanged(holder, actionState);
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && holder != null) {
                    dragFrom = holder.getAdapterPosition();
                    dragTo = dragFrom;
                    if (listener != null) {
                        listener.onItemDragStarted(dragFrom);
                    }
                }
            }

            @Override
            public void clearView(RecyclerView view, RecyclerView.ViewHolder holder) {
                super.clearView(view, holder);
                if (dragFrom != -1 && listener != null) {
                    listener.onItemDragEnded(dragFrom, dragTo);
                }
                dragFrom = -1;
            }
        });
        touchHelper.attachToRecyclerView(recyclerView);
    }

    void startDrag(DragItemAdapter.ViewHolder holder) {
        touchHelper.startDrag(holder);
    }

    void moveItem(int from, int to) {
        if (from < 0 || to < 0 || from == to) {
            return;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(adapter.mItemList, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(adapter.mItemList, i, i - 1);
            }
        }
        adapter.notifyItemMoved(from, to);
        dragTo = to;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(DragItemAdapter adapter, boolean hasFixedItemSize) {
        this.adapter = adapter;
        adapter.dragListView = this;
        recyclerView.setHasFixedSize(hasFixedItemSize);
        recyclerView.setAdapter(adapter);
    }

    public void setCanDragHorizontally(boolean canDragHorizontally) {
        this.canDragHorizontally = canDragHorizontally;
    }

    public void setDragListListener(DragListListener listener) {
        this.listener = listener;
    }
}
