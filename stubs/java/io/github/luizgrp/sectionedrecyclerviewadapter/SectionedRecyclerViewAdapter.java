// Stand-in for luizgrp's SectionedRecyclerViewAdapter 1.x (support-library build)
// SectionedRecyclerViewAdapter: only the members this app calls.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Shows each added section in order: its header row (if it has one), then its items. Row counts
 * are read from the sections every time, so after a section's data changes a notify call is
 * enough.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Marks a header row in the result of {@link #locate(int)}. */
    private static final int HEADER = -1;

    private final List<Section> sections = new ArrayList<>();

    public SectionedRecyclerViewAdapter() {
    }

    /** Appends a section and returns a generated tag for it. */
    public String addSection(Section section) {
        if (section == null) {
            throw new IllegalArgumentException("section is null");
        }
        sections.add(section);
        return UUID.randomUUID().toString();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section s : sections) {
            count += s.getRowCount();
        }
        return count;
    }

    /** View type = section index * 2, plus 1 for item rows (0 for the header row). */
    @Override
    public int getItemViewType(int position) {
        int[] where = locate(position);
        return where[0] * 2 + (where[1] == HEADER ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        int layout = header ? section.getHeaderResourceId() : section.getItemResourceId();
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] where = locate(position);
        Section section = sections.get(where[0]);
        if (where[1] == HEADER) {
            section.onBindHeaderViewHolder(holder);
        } else {
            section.onBindItemViewHolder(holder, where[1]);
        }
    }

    /** Returns {section index, position in section} for an adapter position; HEADER for headers. */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            Section s = sections.get(i);
            int rows = s.getRowCount();
            if (position >= start && position < start + rows) {
                int offset = position - start;
                if (s.hasHeader()) {
                    return new int[] {i, offset == 0 ? HEADER : offset - 1};
                }
                return new int[] {i, offset};
            }
            start += rows;
        }
        throw new IndexOutOfBoundsException("Invalid adapter position " + position);
    }
}
