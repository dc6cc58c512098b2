// Stand-in for the DragItemAdapter of the drag-list library (not served by Maven Central): a small
// working replacement with only the members that DashNotes calls.
package com.woxthebox.draglistview;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over mItemList whose rows can be dragged by their handle view; the
 * DragListView it is given to moves the items in mItemList.
 */
public abstract class DragItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List mItemList = new ArrayList();
    DragListView dragListView;

    public void setItemList(List itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    public int getPositionForItem(Object item) {
        return mItemList.indexOf(item);
    }

    @Override
    public int getItemCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    /**
     * Base binding of a row: shows it again when it was hidden while dragged.
     */
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every bound row is made visible here. The library's adapter instead keeps the row of the
        // item being dragged invisible while its floating copy is shown.
        holder.itemView.setVisibility(View.VISIBLE);
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        public View mGrabView;

        public ViewHolder(final View itemView, int handleResId, final boolean dragOnLongPress) {
            super(itemView);
            mGrabView = itemView.findViewById(handleResId);
            if (mGrabView == null) {
                mGrabView = itemView;
            }
            if (dragOnLongPress) {
                mGrabView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        startDrag();
                        return true;
                    }
                });
            } else {
                mGrabView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            startDrag();
                            return true;
                        }
                        return false;
                    }
                });
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(v);
                }
            });
            if (itemView != mGrabView || !dragOnLongPress) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return onItemLongClicked(v);
                    }
                });
            }
        }

        private void startDrag() {
            if (dragListView != null) {
                dragListView.startDrag(this);
            }
        }

        public void onItemClicked(View view) {
        }

        public boolean onItemLongClicked(View view) {
            return false;
        }
    }
}
