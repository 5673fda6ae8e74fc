/*
 * Feeds a Spinner with teams. The closed spinner and each drop-down row are single TextViews
 * showing the team name. They are built from the platform's simple spinner layouts and reused when
 * Android passes back an old view.
 */
package br.com.beltebex.project.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.beltebex.project.POJO.Team;

import java.util.List;

/**
 * Spinner of names; position i is list.get(i).
 */
public class TeamSpinnerAdapter extends BaseAdapter {

    private List<Team> mList;
    private Context mContext;

    public TeamSpinnerAdapter(List<Team> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Team getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The team's own id serves as the item id, so the Spinner's selected item id is the team
        // id rather than the position.
        return mList.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getTextView(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getTextView(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    private View getTextView(int layout, int position, View convertView, ViewGroup parent) {
        // convertView is cast without a check, so a reused view must be a TextView from one of
        // these two layouts.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layout, parent, false));
        view.setText(mList.get(position).name);
        return view;
    }
}
