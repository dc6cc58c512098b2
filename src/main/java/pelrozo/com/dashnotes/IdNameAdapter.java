/*
 * Lists pairs of a numeric id and a name in a drag-reorderable list, showing only the name. The id
 * in each pair's first element doubles as the stable row id, and the name in its second element
 * fills the row's text. Taps on a row do nothing, and long clicks are reported as handled. Both
 * onBindViewHolder overloads go through bindItem, which runs the base binding before setting the
 * text.
 */
package pelrozo.com.dashnotes;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class IdNameAdapter extends DragItemAdapter {
    private int layoutId;
    private int handleId;
    private boolean dragOnLongPress;

    IdNameAdapter(ArrayList<Pair<Long, String>> list, int layoutId, int handleId, boolean dragOnLongPress) {
        this.layoutId = layoutId;
        this.handleId = handleId;
        this.dragOnLongPress = dragOnLongPress;
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public long getItemId(int position) {
        // Unboxes the Long, so a null first element throws here; ids must be unique because stable
        // ids are on.
        return ((Pair<Long, String>) mItemList.get(position)).first;
    }

    public IdNameViewHolder inflateViewHolder(ViewGroup group, int viewType){
        View view = LayoutInflater.from(group.getContext())
                .inflate(layoutId, group, false);
        return new IdNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((IdNameViewHolder)holder, position);
    }

    @Override
    public void onBindViewHolder(DragItemAdapter.ViewHolder holder, int position) {
        bindItem((IdNameViewHolder) holder, position);
    }

    public void bindItem(final IdNameViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        String text = ((Pair<Long, String>) mItemList.get(position)).second;
        holder.textView.setText(text);
        // The whole pair, not just the name, is stored as the row view's tag.
        holder.itemView.setTag(mItemList.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    class IdNameViewHolder extends DragItemAdapter.ViewHolder {
        TextView textView;

        IdNameViewHolder(final View itemView) {
            super(itemView, handleId, dragOnLongPress);
            // Looks up the text view once per holder, so binding only sets its text.
            textView = (TextView) itemView.findViewById(R.id.text);
        }

        @Override
        public void onItemClicked(View view) {
        }

        @Override
        public boolean onItemLongClicked(View view) {
            return true;
        }
    }
}
