/*
 * Shows a list of font samples, setting each row's TextView to a typeface loaded from the font_stt
 * folder of the assets. The file name is taken from each FontObjectModel. Rows are reused through
 * a ViewHolder kept in the view's tag, and the adapter only reads the given list.
 */
package com.fendatec.inotify.icontrol.center.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.model.FontObjectModel;

import java.util.List;

public class ListFontTextAdapteriNotyPro extends BaseAdapter {

    private List<FontObjectModel> listFont;
    private LayoutInflater inflater;
    private Context context;

    public ListFontTextAdapteriNotyPro(List<FontObjectModel> listFont, Context context) {
        this.listFont = listFont;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listFont.size();
    }

    @Override
    public Object getItem(int position) {
        return listFont.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh holder is made on each call, but it is replaced by the tagged one when a view is
        // reused.
        ViewHolder viewHolder = new ViewHolder();
        inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.inoty_item_list_font, parent, false);

            viewHolder.tvNameLeft = (TextView) convertView.findViewById(R.id.tv_nameLeft);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A new Typeface is created from the asset on every bind, including when the same row is
        // bound again; for a model whose name is x.ttf the path is font_stt/x.ttf.
        Typeface typeFaceLeft = Typeface.createFromAsset(context.getAssets(), "font_stt/" + listFont.get(position).getNameTypeLeft());
        viewHolder.tvNameLeft.setTypeface(typeFaceLeft);
        return convertView;

    }

    public static class ViewHolder {

        TextView tvNameLeft;

    }

}
