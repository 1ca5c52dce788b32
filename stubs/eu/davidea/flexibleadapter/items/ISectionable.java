package eu.davidea.flexibleadapter.items;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for FlexibleAdapter's item that belongs to a section (see FlexibleAdapter).
 */
public interface ISectionable<VH extends RecyclerView.ViewHolder, H extends IHeader> extends IFlexible<VH> {
    H getHeader();

    void setHeader(H header);
}
