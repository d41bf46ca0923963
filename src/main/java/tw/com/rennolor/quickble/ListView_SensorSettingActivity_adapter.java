/*
 * Lists the settings of one sensor type. Names, descriptions and the row count come from a
 * SensorSettingItem built for that type, while the value column is read from SensorPara. getView
 * maps positions 0, 1 and 2 to the retrigger period, the comparison direction and the threshold.
 */
package tw.com.rennolor.quickble;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ListView_SensorSettingActivity_adapter extends BaseAdapter {

    Context context;
    int SensorType;
    SensorSettingItem sensorSettingItem;
    SensorPara sensorPara;


    ListView_SensorSettingActivity_adapter(Context c, int sensorType, SensorPara para) {

        context = c;
        SensorType = sensorType;
        // Built once from the type given to the constructor; getCount and the name and description
        // lookups all use this instance.
        sensorSettingItem = new SensorSettingItem(context, SensorType);

        sensorPara = para;
    }

    @Override
    public int getCount() {
        return sensorSettingItem.getSettingSize();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        Holder holder = null;

        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.activity_sensor_listview_adapter_setting_list, null);

            holder = new Holder();

            holder.SensorName = (TextView) v.findViewById(R.id.SensorSettingName);
            holder.SensorValue = (TextView) v.findViewById(R.id.SensorSettingValue);
            holder.SensorDesc = (TextView) v.findViewById(R.id.SensorSettingDescription);

            v.setTag(holder);

        } else {


            holder = (Holder) v.getTag();
        }

        holder.SensorName.setText(sensorSettingItem.getSettingName(position));
        holder.SensorDesc.setText(sensorSettingItem.getSettingDescription(position));

        String temp = "";
        // Positions above 2 leave temp empty, so those rows show a blank value.
        switch (position) {
            case 0:
                // The stored period is divided by 10 as a double, e.g. 25 shows as "2.5" and 30 as
                // "3.0".
                temp = String.valueOf((double) sensorPara.getReTriggerPeriod() / 10);
                break;
            case 1:
                // Operator 0 shows the Bigerthan string, and every other value shows Smallthan.
                if (sensorPara.getLogicOperator() == 0) {
                    temp = Res2STR(R.string.Bigerthan);
                } else {
                    temp = Res2STR(R.string.Smallthan);
                }
                break;
            case 2:
                temp = String.valueOf(sensorPara.getLogicThreshold());
                break;
        }


        holder.SensorValue.setText(temp);

        return v;
    }

    class Holder {
        TextView SensorName;
        TextView SensorValue;
        TextView SensorDesc;

    }

    private String Res2STR(@StringRes int id) {
        return context.getResources().getString(id);
    }

}
