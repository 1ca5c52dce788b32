package eu.davidea.flexibleadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.flexibleadapter.items.ISectionable;

/**
 * Stand-in for FlexibleAdapter (eu.davidea), whose one served release is built for Java 21 and
 * can't be loaded on Java 17: a RecyclerView adapter over IFlexible items that shows each
 * section's header above the first item of the section, creates and binds the rows through the
 * items themselves, and removes items and headers. Headers scroll with the list; they are not
 * pinned to the top.
 */
public class FlexibleAdapter<T extends IFlexible> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<T> mOriginal;
    private final List<IFlexible> mItems = new ArrayList<>();
    private boolean headersShown, unlinkOnRemoveHeader;

    public FlexibleAdapter(List<T> items, Object listeners) {
        updateDataSet(items);
    }

    public FlexibleAdapter<T> setDisplayHeadersAtStartUp(boolean displayHeaders) {
        headersShown = displayHeaders;
        updateDataSet(mOriginal);
        return this;
    }

    /**
     * Removed items are always dropped for good here.
     */
    public FlexibleAdapter<T> setPermanentDelete(boolean permanentDelete) {
        return this;
    }

    /**
     * Headers are shown in the list but not pinned.
     */
    public FlexibleAdapter<T> setStickyHeaders(boolean sticky) {
        return this;
    }

    public FlexibleAdapter<T> setUnlinkAllItemsOnRemoveHeaders(boolean unlink) {
        unlinkOnRemoveHeader = unlink;
        return this;
    }

    public void updateDataSet(List<T> items) {
        mOriginal = items == null ? new ArrayList<T>() : items;
        mItems.clear();
        for (T item : mOriginal) {
            IHeader header = item instanceof ISectionable ? ((ISectionable) item).getHeader() : null;
            if (headersShown && header != null && !mItems.contains(header)) {
                mItems.add(header);
            }
            mItems.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * The item shown at this position, a header included; null outside the list.
     */
    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        return position < 0 || position >= mItems.size() ? null : (T) mItems.get(position);
    }

    public final int getGlobalPositionOf(IFlexible item) {
        return item != null ? mItems.indexOf(item) : -1;
    }

    public IHeader getSectionHeader(int position) {
        IFlexible item = getItem(position);
        return item instanceof ISectionable ? ((ISectionable) item).getHeader() : null;
    }

    public List<ISectionable> getSectionItems(IHeader header) {
        List<ISectionable> sectionItems = new ArrayList<>();
        for (IFlexible item : mItems) {
            if (item instanceof ISectionable && header != null && header.equals(((ISectionable) item).getHeader())) {
                sectionItems.add((ISectionable) item);
            }
        }
        return sectionItems;
    }

    public void removeItem(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        IFlexible removed = mItems.remove(position);
        if (removed instanceof IHeader && unlinkOnRemoveHeader) {
            for (IFlexible item : mItems) {
                if (item instanceof ISectionable && removed.equals(((ISectionable) item).getHeader())) {
                    ((ISectionable) item).setHeader(null);
                }
            }
        }
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getLayoutRes();
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (IFlexible item : mItems) {
            if (item.getLayoutRes() == viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
                return item.createViewHolder(view, this);
            }
        }
        throw new IllegalStateException("No item with layout " + viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mItems.get(position).bindViewHolder(this, holder, position, Collections.emptyList());
    }
}
