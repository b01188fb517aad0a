/*
 * Shows a grid of colour swatches from hex strings and marks the one whose position is saved under
 * "color_pos" in the default preferences. Tapping a swatch saves its position, clears
 * "startmenu_color", notifies ColorChangeWorker and finishes the ColorsActivity with RESULT_OK.
 * The host must be a ColorsActivity.
 */
package talnotix.pclauncher.model.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import talnotix.pclauncher.R;
import talnotix.pclauncher.mainactivities.ColorsActivity;
import talnotix.pclauncher.workers.ColorChangeWorker;

public class ColorGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * Hex colour strings without a leading '#'. It is added when parsing, so "FF0000" becomes
     * "#FF0000".
     */
    private String[] colors;
    public ColorGridAdapter(Activity context, String[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int i) {
        return colors[i];
    }

    @Override
    public long getItemId(int i) {
        // Always 0, so item ids do not identify swatches.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ColorHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.color_list_items, viewGroup, false);

            holder = new ColorHolder();
            holder.colorView = convertView.findViewById(R.id.iv_color);
            holder.selectedView = convertView.findViewById(R.id.iv_selected_color);

            convertView.setTag(holder);
        } else {
            holder = (ColorHolder) convertView.getTag();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();

        // Color.parseColor throws IllegalArgumentException for a string that is not a valid hex
        // colour.
        holder.colorView.setBackgroundColor(Color.parseColor("#" + colors[position]));

        // -1 means nothing has been saved, so no swatch is marked.
        int selectedPos = prefs.getInt("color_pos", -1);
        if(selectedPos != -1 && selectedPos == position)
            holder.selectedView.setVisibility(View.VISIBLE);
        else
            holder.selectedView.setVisibility(View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The worker is notified before the new position is written and before apply,
                // which saves asynchronously.
                ColorChangeWorker.onColorChanged(context);

                editor.putInt("color_pos", position);
                editor.putString("startmenu_color", "");
                editor.apply();
                ((ColorsActivity) context).setResult(Activity.RESULT_OK);
                ((ColorsActivity) context).finish();
            }
        });

        return convertView;
    }

    private static class ColorHolder {
        ImageView colorView;
        ImageView selectedView;
    }
}
