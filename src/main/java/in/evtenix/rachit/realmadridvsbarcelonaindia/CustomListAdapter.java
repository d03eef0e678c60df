/*
 * Supplies rows for a navigation list from a String array: each row is a new
 * fragment_navigation_layout view with the string as its label and an icon chosen by position.
 * Positions 0 to 6 each map to a fixed drawable, so the labels passed in must be in the matching
 * order; from position 7 on, the icon keeps whatever the layout sets.
 */
package in.evtenix.rachit.realmadridvsbarcelonaindia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class CustomListAdapter extends ArrayAdapter<String>{
    private final Context context;

    String[] values;
    /**
     * Shared fields overwritten on each getView call; they refer only to the row being built at
     * that moment.
     */
    protected TextView text;
    protected ImageView icon;
    public CustomListAdapter(Context context, String[] values) {
        // The same array goes to the superclass, so its count matches values.length.
        super(context, R.layout.fragment_navigation_layout, values);
        this.context = context;
        this.values=values;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is not used, so no row view is
        // reused.
        View rowView = inflater.inflate(R.layout.fragment_navigation_layout, parent, false);

        text=(TextView) rowView.findViewById(R.id.list_text);
        icon=(ImageView) rowView.findViewById(R.id.list_icon);

        text.setText(values[position]);
        // For example, position 2 gets the bar drawable and position 3 the match drawable.
        if(position==0){
            icon.setImageResource(R.drawable.ic_launcher);
        }else if(position==1){
            icon.setImageResource(R.drawable.real);
        }else if(position==2){
            icon.setImageResource(R.drawable.bar);
        }else if(position==3){
            icon.setImageResource(R.drawable.match);
        }
        else if(position==4){
            icon.setImageResource(R.drawable.table);
        }
        else if(position==5){
            icon.setImageResource(R.drawable.squad);
        }
        else if(position==6){
            icon.setImageResource(R.drawable.videos);
        }

        return rowView;
    }
}
