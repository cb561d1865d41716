/*
 * Supplies spinner rows that pair a flag drawable with a language name, both for the closed
 * selection and for the drop-down list. Both row kinds come from one inflated layout built in
 * getImageView, which reuses a convertView when the spinner passes one back and rebinds its icon
 * and text for the requested position. The two arrays are parallel and are indexed by the same
 * position.
 */
package com.cybetix.mobile.language.support;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LanguageSpinnerAdapter extends BaseAdapter{

    protected final Activity context;
    protected final Drawable[] flags;
    protected final String[] languageNames;
    LayoutInflater inflater;

    public LanguageSpinnerAdapter(Activity context, Drawable[] flags, String[] langNames) {
        inflater = context.getLayoutInflater();
        this.context = context;
        this.flags = flags;
        this.languageNames = langNames;
    }

    @Override
    public int getCount() {
        // The count comes from flags alone, so languageNames must hold at least as many entries,
        // or binding the later rows throws ArrayIndexOutOfBoundsException.
        return flags.length;
    }

    @Override
    public Object getItem(int postition) {
        return null;
    }

    @Override
    public long getItemId(int id) {
        return 0;
    }

    @Override
    public View getView(int postition, View convertView, ViewGroup parent) {
        return getImageView(postition, convertView, parent, 0);
    }

    @Override
    public View getDropDownView(int postition, View convertView, ViewGroup parent) {
        View view = getImageView(postition, convertView, parent, 20);
        // This cast needs the root of language_spinner_image to be a RelativeLayout; any other
        // root type throws ClassCastException.
        RelativeLayout rl = (RelativeLayout) view;
        return rl;
    }

    private View getImageView(int position, View convertView, ViewGroup parent, int padding) {

        ViewHolder holder;

        if(convertView==null){
            convertView = inflater.inflate(R.layout.language_spinner_image,null,true);
            holder  = new ViewHolder();
            holder.view = convertView;
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        ImageView imageView = (ImageView) holder.view.findViewById(R.id.flagIcon);
        TextView languageText = (TextView)holder.view.findViewById(R.id.spinnerText);
        imageView.setImageDrawable(flags[position]);
        languageText.setText(languageNames[position]);

        return convertView ;
    }

    static class ViewHolder{
        public View view;
    }


}
