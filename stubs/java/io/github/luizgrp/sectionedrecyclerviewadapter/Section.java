// Stand-in for luizgrp's SectionedRecyclerViewAdapter 1.x (support-library build) Section:
// only the members this app calls.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A block of rows in a {@link SectionedRecyclerViewAdapter}: an optional header row followed by
 * {@link #getContentItemsTotal()} item rows. A header layout id of 0 means the section has no
 * header row.
 */
public abstract class Section {

    private final int headerResourceId;
    private final int itemResourceId;

    Section(int headerResourceId, int itemResourceId) {
        this.headerResourceId = headerResourceId;
        this.itemResourceId = itemResourceId;
    }

    /** Number of item rows, not counting the header. */
    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** Binds the item at {@code position}, counted from 0 within this section. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Default header holder: a plain ViewHolder around the inflated header view. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /** Default header binding does nothing. */
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    int getHeaderResourceId() {
        return headerResourceId;
    }

    int getItemResourceId() {
        return itemResourceId;
    }

    boolean hasHeader() {
        return headerResourceId != 0;
    }

    /** Rows this section occupies in the adapter: the header (if any) plus its items. */
    int getRowCount() {
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }
}
