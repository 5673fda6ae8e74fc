// Stand-in for luizgrp's SectionedRecyclerViewAdapter 1.x (support-library build)
// StatelessSection: only the members this app calls.
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * A section with a header layout and an item layout. Subclasses supply
 * {@code getContentItemsTotal()}, {@code getItemViewHolder(View)} and
 * {@code onBindItemViewHolder(ViewHolder, int)}; {@code getHeaderViewHolder(View)} and
 * {@code onBindHeaderViewHolder(ViewHolder)} may be overridden.
 */
public abstract class StatelessSection extends Section {

    /**
     * @param headerResourceId layout inflated for the header row (0 for no header)
     * @param itemResourceId   layout inflated for each item row
     */
    public StatelessSection(int headerResourceId, int itemResourceId) {
        super(headerResourceId, itemResourceId);
    }
}
