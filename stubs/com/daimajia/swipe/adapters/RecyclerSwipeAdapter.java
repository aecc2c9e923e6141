// Stand-in for the swipe library's list adapter, which the registry does not serve: it keeps track
// of its rows' SwipeLayouts, closing them together and, in Mode.Single, closing the others when
// one opens.
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final ItemManager mItemManger = new ItemManager();
    private Attributes.Mode mMode = Attributes.Mode.Multiple;

    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mMode = mode;
    }

    public class ItemManager implements SwipeLayout.SwipeListener {
        private final Set<SwipeLayout> mLayouts = new HashSet<>();

        /**
         * Called as a row is bound: the row's SwipeLayout starts closed, as it now shows that
         * position.
         */
        public void bindView(View view, int position) {
            SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));
            if (mLayouts.add(swipeLayout)) {
                swipeLayout.addSwipeListener(this);
            }
            swipeLayout.close();
        }

        public void closeAllItems() {
            for (SwipeLayout swipeLayout : mLayouts) {
                swipeLayout.close();
            }
        }

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mMode == Attributes.Mode.Single) {
                for (SwipeLayout swipeLayout : mLayouts) {
                    if (swipeLayout != layout && swipeLayout.getOpenStatus() != SwipeLayout.Status.Close) {
                        swipeLayout.close();
                    }
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
