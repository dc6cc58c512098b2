/*
 * Shows a drag-reorderable checklist of ListEntry rows and lets a tap toggle each entry between
 * checked and unchecked. The list given to the constructor becomes the base class's mItemList, and
 * every read here casts its elements back to ListEntry. Both onBindViewHolder overloads go to
 * bindItem, which draws a row from the entry's label. CheckItemHolder.onItemClicked flips that
 * label in place and repaints the same row directly, without asking the adapter to rebind it. The
 * label is kept as the string "true" or "false".
 */
package pelrozo.com.dashnotes;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

public class CheckListAdapter extends DragItemAdapter {
    private int layoutId;
    private int handleId;
    private boolean dragOnLongPress;
    /**
     * Read only for the default row background color resource.
     */
    Activity activity;

    CheckListAdapter(ArrayList<ListEntry> list, int layoutId, int handleId, boolean dragOnLongPress, Activity activity) {
        this.layoutId = layoutId;
        this.handleId = handleId;
        this.dragOnLongPress = dragOnLongPress;
        // Stable ids come from ListEntry.getItemId, so each entry needs an id that no other entry
        // shares.
        setHasStableIds(true);
        setItemList(list);
        this.activity = activity;
    }

    @Override
    public long getItemId(int position) {
        return ((ListEntry) mItemList.get(position)).getItemId();
    }

    public CheckItemHolder inflateViewHolder(ViewGroup group, int viewType){
        View view = LayoutInflater.from(group.getContext())
                .inflate(layoutId, group, false);
        return new CheckItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CheckItemHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(DragItemAdapter.ViewHolder holder, int position) {
        bindItem((CheckItemHolder) holder, position);
    }

    public void bindItem(final CheckItemHolder holder, final int position) {
        // The base class binding runs before any of this row's views are changed.
        super.onBindViewHolder(holder, position);
        SpannableString text = new SpannableString (((ListEntry) mItemList.get(position)).getTitle());
        // A "true" label is drawn checked. Any other label gets the unchecked background and
        // icon, since a recycled row may still show a checked entry's.
        if(((ListEntry) mItemList.get(position)).getLabel().equals("true")){
            text.setSpan(new StrikethroughSpan(), 0, text.length(), 0);
            holder.itemLayout.setBackgroundColor(Color.parseColor("#958DC98A"));
            holder.checkIcon.setVisibility(View.VISIBLE);
        }else{
            holder.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorDefCheckItem));
            holder.checkIcon.setVisibility(View.GONE);
        }
        holder.text.setText(text);
        holder.itemView.setTag(mItemList.get(position));
        // The index at binding time. A drag moves the row without binding it again, so
        // onItemClicked takes the row's current index first.
        holder.position = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Holder for one checklist row; handleId and dragOnLongPress come from the enclosing adapter
     * and are passed to the base holder.
     */
    class CheckItemHolder extends DragItemAdapter.ViewHolder {
        TextView text;
        LinearLayout itemLayout;
        ImageView checkIcon;
        int position;

        CheckItemHolder(final View itemView) {
            super(itemView, handleId, dragOnLongPress);
            text = (TextView) itemView.findViewById(R.id.text);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            checkIcon = (ImageView) itemView.findViewById(R.id.imageView13);
        }

        @Override
        public void onItemClicked(View view) {
            // The entry is picked by the row's current index, not by the index kept at binding.
            position = getAdapterPosition();
            // Only a label of exactly "false" becomes checked; any other label, "true" or not,
            // becomes unchecked on a tap. Example: an entry labelled "x" binds unchecked, the
            // first tap stores "false" and leaves it unchecked, and the second tap checks it.
            if(((ListEntry) mItemList.get(position)).getLabel().equals("false")){
                SpannableString text = new SpannableString (this.text.getText());
                text.setSpan(new StrikethroughSpan(), 0, this.text.length(), 0);
                this.text.setText(text);
                this.itemLayout.setBackgroundColor(Color.parseColor("#958DC98A"));
                ((ListEntry) mItemList.get(position)).setLabel("true");
                checkIcon.setVisibility(View.VISIBLE);
            }
            else{
                SpannableString text = new SpannableString (this.text.getText());
                // toString drops every span, so the strikethrough goes along with any other
                // styling on the text.
                this.text.setText(text.toString());
                this.itemLayout.setBackgroundColor(activity.getResources().getColor(R.color.colorDefCheckItem));
                ((ListEntry) mItemList.get(position)).setLabel("false");
                checkIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onItemLongClicked(View view) {
            // Reports the long click as handled.
            return true;
        }
    }
}
