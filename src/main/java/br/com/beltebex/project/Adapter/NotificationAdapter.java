/*
 * Lists notifications by title and body. Passing null to setFoto hides the picture on every row.
 */
package br.com.beltebex.project.Adapter;

import android.content.Context;

import br.com.beltebex.project.POJO.Notification;

import java.util.List;

public class NotificationAdapter extends ListaAdapter<Notification> {

    public NotificationAdapter(Context context, List<Notification> list) {
        super(context, list);
    }

    @Override
    protected void onBind(ViewHolder holder, Notification notification) {
        holder.titulo.setText(notification.title);
        holder.subtitulo.setText(notification.body);
        setFoto(holder, null);
    }
}
