/*
 * Shows a fixed list of action ids as rows, each with an icon and a label looked up through
 * ControlUtil, and passes a tapped row's id to the listener given to the constructor. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, which forward to createHolder and bindHolder, and
 * bindHolder maps a row position to an id through actionIds. ActionHolder is an inner class, so
 * its click handler reads the adapter's listener field.
 */
package deso.com.gesture.feature.action;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import deso.com.gesture.R;
import deso.com.gesture.util.ControlUtil;

import androidx.core.content.ContextCompat;

public class RecyclerActionAdapter
        extends RecyclerView.Adapter<RecyclerActionAdapter.ActionHolder> {
    /**
     * Row order and count come from this array: 16 entries, so position 12 binds id 13, and ids 12
     * and 14 never appear; getItemCount follows any change here.
     */
    public int[] actionIds = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 16, 17};

    /**
     * Read when a row is clicked, not when it is bound, so a null listener fails only on the first
     * click.
     */
    public OnActionChooseListener listener;


    public RecyclerActionAdapter(OnActionChooseListener listener) {
        super();
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return actionIds.length;
    }

    public RecyclerActionAdapter.ActionHolder createHolder(
            ViewGroup viewGroup) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while the layout
        // params still come from the parent.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_action, viewGroup, false);
        return new RecyclerActionAdapter.ActionHolder(view);
    }

    public void bindHolder(
            RecyclerActionAdapter.ActionHolder holder, int position) {
        // RecyclerView only asks for positions below getItemCount, which keeps this index inside
        // actionIds.
        holder.bindAction(actionIds[position]);
    }

    @Override
    public RecyclerActionAdapter.ActionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerActionAdapter.ActionHolder holder, int position) {
        bindHolder(holder, position);
    }

    public interface OnActionChooseListener {
        void onActionChosen(int action);
    }

    public class ActionHolder extends RecyclerView.ViewHolder {

        public ActionHolder(View itemView) {
            super(itemView);
        }

        /**
         * When getIconRes returns -1, icon_action is left untouched, so a recycled row keeps its
         * earlier drawable.
         */
        public void bindAction(int action) {
            int iconId = ControlUtil.Companion.getIconRes(action);
            if (iconId != -1){
                ImageView imageView = itemView.findViewById(R.id.icon_action);
                imageView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), iconId));
            }
            TextView textView = itemView.findViewById(R.id.text_action);
            // Unlike the icon, the label is set on every bind.
            textView.setText(ControlUtil.Companion.getLabelRes(action));

            // Each bind replaces the click listener, so a recycled row reports the id it was bound
            // to most recently.
            itemView.setOnClickListener(view -> listener.onActionChosen(action));
        }
    }

}
