package android.support.v7.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for recyclerview-v7's RecyclerView, of which the app uses only the Adapter and
 * ViewHolder types: an adapter makes a holder per row and binds it by position.
 */
public class RecyclerView {

    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {

        /**
         * itemView is dropped: there is no itemView field, and null is not rejected as in
         * recyclerview-v7.
         */
        public ViewHolder(View itemView) {
        }
    }
}
