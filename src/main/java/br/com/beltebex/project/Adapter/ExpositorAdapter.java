/*
 * One section of a sectioned RecyclerView. Its header shows the title given at construction, and
 * each item binds one exhibitor from the given list with its name and logo. A tap on an item is
 * forwarded to the listener together with the position and the exhibitor. The caller supplies the
 * header and item layouts, which must contain the section_day, tv_nome and iv_logo views looked up
 * here.
 */
package br.com.beltebex.project.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.beltebex.project.Classes.Expositor;
import br.com.beltebex.project.Interface.SectionOnClickListener;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ImageUtils;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

/**
 * One group of exhibitors: the group name as header, then a row with logo and name for each.
 */
public class ExpositorAdapter extends StatelessSection {

    /**
     * Must be set through setmAdapterOnClickListener before any row is tapped, because the click
     * handler calls it without checking for null.
     */
    private SectionOnClickListener mAdapterOnClickListener;
    private String mTitleSection;
    private Context mContext;
    private List<Expositor> mList;

    public ExpositorAdapter(Context context, String title, List<Expositor> list, int resHeaderLayoutId, int resItemLayoutId) {
        super(resHeaderLayoutId, resItemLayoutId);

        this.mContext = context;
        this.mTitleSection = title;
        this.mList = list;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        ((TextView) holder.itemView.findViewById(R.id.section_day)).setText(mTitleSection);
    }

    @Override
    public int getContentItemsTotal() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // An empty subclass is enough, since the row's views are looked up by id each time it is
        // bound.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Expositor expositor = mList.get(position);

        ((TextView) holder.itemView.findViewById(R.id.tv_nome)).setText(expositor.Nome);
        ImageUtils.LoadImageByUrl(mContext, expositor.Logo, (ImageView) holder.itemView.findViewById(R.id.iv_logo));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index within this section's list, which is the same index used
                // to fetch the exhibitor above.
                mAdapterOnClickListener.onAdapterOnClickListener(holder.itemView, position, expositor);
            }
        });
    }

    public void setmAdapterOnClickListener(SectionOnClickListener mAdapterOnClickListener) {
        this.mAdapterOnClickListener = mAdapterOnClickListener;
    }
}
