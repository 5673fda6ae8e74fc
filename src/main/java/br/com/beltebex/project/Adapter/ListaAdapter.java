/*
 * Base of the app's simple lists. It inflates one row layout per item and holds the picture, title
 * and subtitle views in ViewHolder. Subclasses supply only onBind, which fills those views from
 * one item. Each bind also attaches a click handler that reports the row and its current position
 * to the listener, if one is set. setFoto gives subclasses a shared way to show or hide the
 * picture.
 */
package br.com.beltebex.project.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.beltebex.project.Interface.AdapterOnClickListener;
import br.com.beltebex.project.R;
import br.com.beltebex.project.Utils.ImageUtils;

import java.util.List;

/**
 * A list whose row i shows mList.get(i) with a picture, a title and a line under it; a tap on a
 * row reports the row view and its position.
 */
public abstract class ListaAdapter<T> extends RecyclerView.Adapter<ListaAdapter.ViewHolder> {

    protected Context mContext;
    /**
     * Public, so callers can read and change the items; after a change they must notify the
     * adapter themselves.
     */
    public List<T> mList;
    private int mLayout;
    private AdapterOnClickListener mAdapterOnClickListener;

    public ListaAdapter(Context context, List<T> list) {
        this(context, list, R.layout.item_lista);
    }

    public ListaAdapter(Context context, List<T> list, int layout) {
        this.mContext = context;
        this.mList = list;
        this.mLayout = layout;
    }

    protected abstract void onBind(ViewHolder holder, T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        onBind(holder, mList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapterOnClickListener != null) {
                    // getAdapterPosition gives the row's position at the moment of the tap, which
                    // can differ from its bind-time position after inserts or removals.
                    mAdapterOnClickListener.onAdapterOnClickListener(view, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    public void setmAdapterOnClickListener(AdapterOnClickListener mAdapterOnClickListener) {
        this.mAdapterOnClickListener = mAdapterOnClickListener;
    }

    /**
     * A row without a picture hides it; a recycled row drops the previous one first.
     */
    protected void setFoto(ViewHolder holder, String url) {
        holder.foto.setImageResource(R.drawable.mask_edit_image);
        holder.foto.setVisibility(url == null || url.isEmpty() ? View.GONE : View.VISIBLE);
        ImageUtils.LoadImageByUrl(mContext, url, holder.foto);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView foto;
        public TextView titulo, subtitulo;

        public ViewHolder(View view) {
            super(view);
            // If a row layout lacks one of these ids, that field stays null; RespostaQuizAdapter,
            // for example, binds only titulo.
            foto = (ImageView) view.findViewById(R.id.iv_foto);
            titulo = (TextView) view.findViewById(R.id.tv_titulo);
            subtitulo = (TextView) view.findViewById(R.id.tv_subtitulo);
        }
    }
}
