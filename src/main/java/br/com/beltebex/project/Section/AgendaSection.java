/*
 * Provides one section of a sectioned RecyclerView for schedule entries: a header showing the
 * section's day and one row per Agenda item. The title passed to the constructor is a date string
 * in dd/MM/yyyy form, which getDay turns into the header text. Row taps and star taps both go to
 * one SectionOnClickListener. That listener must be set through setmAdapterOnClickListener before
 * any row is tapped.
 */
package br.com.beltebex.project.Section;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.beltebex.project.Classes.Agenda;
import br.com.beltebex.project.Interface.SectionOnClickListener;
import br.com.beltebex.project.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class AgendaSection extends StatelessSection {

    private SectionOnClickListener mAdapterOnClickListener;
    private String mTitleSection;
    private Context mContext;

    /**
     * Public, so the owner can read or replace the entries; the item count comes straight from its
     * size.
     */
    public List<Agenda> mList;

    /**
     * The layout ids go to StatelessSection, which inflates them and hands item views to
     * getItemViewHolder.
     */
    public AgendaSection(Context context, String title, List<Agenda> list, int resItemLayoutId, int resHeaderLayoutId) {
        super(resItemLayoutId, resHeaderLayoutId);

        this.mList = list;
        this.mTitleSection = title;
        this.mContext = context;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        ((TextView)holder.itemView.findViewById(R.id.section_day)).setText(getDay(mTitleSection));
    }

    @Override
    public int getContentItemsTotal() {
        return mList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new AgendaViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Agenda agenda = mList.get(position);
        final AgendaViewHolder agendaHolder = ((AgendaViewHolder)holder);

        // Both listeners pass the view that was tapped, so the receiver can tell a row tap from a
        // star tap by its view argument.
        agendaHolder.View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapterOnClickListener.onAdapterOnClickListener(agendaHolder.View, position, agenda);
            }
        });

        agendaHolder.favorito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapterOnClickListener.onAdapterOnClickListener(agendaHolder.favorito, position, agenda);
            }
        });

        agendaHolder.titulo.setText(agenda.Titulo);
        agendaHolder.categoria.setText(agenda.Tipo);
        agendaHolder.horarioInicio.setText(agenda.HorarioInicio);
        agendaHolder.horarioFim.setText(agenda.HorarioTermino);

        // Visibility is set in both branches because holders are recycled; a row with a type must
        // undo a GONE left by an earlier row without one.
        if(agenda.Tipo == null || agenda.Tipo.isEmpty())
            agendaHolder.categoria.setVisibility(View.GONE);
        else
            agendaHolder.categoria.setVisibility(View.VISIBLE);

        // A favourite gets the filled star tinted with the primary colour and any other entry gets
        // the outline star in gray, again set both ways for recycled holders.
        if(agenda.Favorito) {
            agendaHolder.favorito.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_star_black_24dp));
            agendaHolder.favorito.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary));
        }
        else {
            agendaHolder.favorito.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_star_border_black_24dp));
            agendaHolder.favorito.setColorFilter(ContextCompat.getColor(mContext, R.color.grayc1c1));
        }

        if(agenda.Local == null || agenda.Local.isEmpty())
            agendaHolder.localTag.setVisibility(View.GONE);
        else {
            agendaHolder.localTag.setVisibility(View.VISIBLE);
            agendaHolder.localTag.setText(agenda.Local);

            // Tinting is applied only from API 21, so on older devices the tag keeps its default
            // background; the colour is LocalColorHex parsed by Color.parseColor.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                agendaHolder.localTag.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(agenda.LocalColorHex)));
        }
    }

    /**
     * Returns "HOJE" when day equals today's date formatted as dd/MM/yyyy; otherwise it parses day
     * and reformats it as day/month plus the weekday name, uppercased. Both formats use the
     * device's default locale, so the weekday appears in that language. An unparseable string is
     * logged and yields an empty header.
     */
    private String getDay(String day) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdf_semana = new SimpleDateFormat("dd/MM EEEE");

        try {
            if(sdf.format(c.getTime()).equals(day))
                return "HOJE";
            else
                return sdf_semana.format(sdf.parse(day)).toUpperCase();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Looks up the row's views once per holder, so binding a recycled row does not repeat
     * findViewById.
     */
    public class AgendaViewHolder extends RecyclerView.ViewHolder {
        public View View;
        public TextView titulo, categoria, horarioInicio, horarioFim, localTag;
        public ImageView favorito;

        public AgendaViewHolder(View view) {
            super(view);
            View = view;
            titulo = (TextView)view.findViewById(R.id.tv_titulo);
            categoria = (TextView)view.findViewById(R.id.tv_categoria);
            horarioInicio = (TextView)view.findViewById(R.id.tv_horarioInicio);
            horarioFim = (TextView)view.findViewById(R.id.tv_horarioFim);
            localTag = (TextView)view.findViewById(R.id.tag_local);
            favorito = (ImageView)view.findViewById(R.id.img_favorite);
        }
    }

    public void setmAdapterOnClickListener(SectionOnClickListener mAdapterOnClickListener) {
        this.mAdapterOnClickListener = mAdapterOnClickListener;
    }
}
