package br.com.beltebex.project.Adapter;

import android.content.Context;

import br.com.beltebex.project.POJO.UserFirebase;

import java.util.List;

/**
 * One row per chat partner, with the last message of the conversation.
 */
public class ContatosAdapter extends ListaAdapter<UserFirebase> {

    public ContatosAdapter(Context context, List<UserFirebase> list) {
        super(context, list);
    }

    @Override
    protected void onBind(ViewHolder holder, UserFirebase user) {
        holder.titulo.setText(user.name);
        holder.subtitulo.setText(user.lastMessage == null ? "" : user.lastMessage.message);
        setFoto(holder, user.photo);
    }

    /**
     * A partner already listed gets its row updated instead of a second row.
     */
    public void addUser(UserFirebase user) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id.equals(user.id)) {
                mList.set(i, user);
                notifyItemChanged(i);
                return;
            }
        }
        mList.add(user);
        notifyItemInserted(mList.size() - 1);
    }
}
