/*
 * Adapts a SensorItem to the main grid. Each cell inflates its layout once, keeps its image and
 * text views in a Holder stored as the view's tag, and is filled from the SensorItem image and
 * name lists at the cell's position.
 */
package tw.com.rennolor.quickble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ListView_MainActivity_adapter extends BaseAdapter {
    /**
     * Read once in the constructor, so the cell count does not follow later changes to sensorItem.
     * getImgSrc and getName must each hold at least this many entries, because getView indexes
     * both by position.
     */
    int Amount = 0;
    Context context;
    SensorItem sensorItem;

    ListView_MainActivity_adapter(Context c, SensorItem items) {


        context = c;
        sensorItem = items;
        Amount = sensorItem.getAmount();
    }


    @Override
    public int getCount() {
        return Amount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A recycled convertView skips inflation and findViewById and reuses the Holder from its tag;
     * only a new view builds one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        Holder holder = null;

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.activity_main_listview_adapter_sensor_item, null);
            holder = new Holder();

            holder.SensorImage = (ImageView) v.findViewById(R.id.sensor_image);
            holder.SensorText = (TextView) v.findViewById(R.id.sensor_text);

            v.setTag(holder);

        } else {


            holder = (Holder) v.getTag();
        }

        holder.SensorImage.setImageResource(sensorItem.getImgSrc().get(position));
        holder.SensorText.setText(sensorItem.getName().get(position));


        return v;
    }

    class Holder {
        ImageView SensorImage;
        TextView SensorText;
        TextView SensorDesc;
    }
}
