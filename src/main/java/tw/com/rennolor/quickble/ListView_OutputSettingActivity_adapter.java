/*
 * Adapts a SensorPara's output bindings to a list with one row per entry of getOutputBindSensorID.
 * Row labels come from the OutputItem lists loaded once in the constructor. Each row shows whether
 * that output is taken and its configured level, with views cached in a Holder kept as the row's
 * tag.
 */
package tw.com.rennolor.quickble;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class ListView_OutputSettingActivity_adapter extends BaseAdapter {
    Context context;
    SensorPara sensorPara;
    SensorItem sensorItem;

    List<String> ListOutputType;
    List<String> ListOutputTrue;
    List<String> ListOutputFalse;
    List<String> ListOutputToggle;


    ListView_OutputSettingActivity_adapter(Context c, SensorPara para) {

        context = c;
        sensorPara = para;

        sensorItem = new SensorItem(context);

        OutputItem outputItem = new OutputItem(context);

        // These label lists are indexed by the same row position as the SensorPara lists, so each
        // must be at least as long as getOutputBindSensorID.
        ListOutputType = outputItem.getListOutputType();
        ListOutputTrue = outputItem.getListOutputTrue();
        ListOutputFalse = outputItem.getListOutputFalse();
        ListOutputToggle = outputItem.getListOutputToggle();
    }

    @Override
    public int getCount() {
        // The row count is re-read from sensorPara on every call, so it follows changes to that
        // list when the view refreshes.
        return sensorPara.getOutputBindSensorID().size();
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
            v = inflater.inflate(R.layout.activity_sensor_output_listview_adapter_setting_list, null);

            holder = new Holder();

            holder.OutputName = (TextView) v.findViewById(R.id.OutPutName);
            holder.OutputUsed = (TextView) v.findViewById(R.id.OutputUsed);
            holder.OutputStatus = (TextView) v.findViewById(R.id.OutputStatus);

            v.setTag(holder);

        } else {


            holder = (Holder) v.getTag();
        }

        holder.OutputName.setText(ListOutputType.get(position));


        // Any bound ID other than 99 shows the Setup text in one color; exactly 99 shows CanSetup
        // in the other.
        if (sensorPara.getOutputBindSensorID().get(position) != 99)//處理是否開放
        {
            holder.OutputUsed.setTextColor(0xFFFF0000);
            holder.OutputUsed.setText(R.string.Setup);
        } else {
            holder.OutputUsed.setTextColor(0xFF669900);
            holder.OutputUsed.setText(R.string.CanSetup);
        }


        // The getOutputBindHiLow value picks the label at this row's position: 1 uses
        // ListOutputTrue, 0 uses ListOutputFalse and 2 uses ListOutputToggle. Any other value
        // leaves OutputStatus with whatever text and color a recycled row last had.
        if (sensorPara.getOutputBindHiLow().get(position) == 1) {
            holder.OutputStatus.setTextColor(0xFFFF0000);
            holder.OutputStatus.setText(ListOutputTrue.get(position));
        } else if (sensorPara.getOutputBindHiLow().get(position) == 0) {
            holder.OutputStatus.setTextColor(0xFF669900);
            holder.OutputStatus.setText(ListOutputFalse.get(position));
        } else if (sensorPara.getOutputBindHiLow().get(position) == 2) {
            holder.OutputStatus.setTextColor(0xFF669900);
            holder.OutputStatus.setText(ListOutputToggle.get(position));
        }




        return v;
    }

    class Holder {
        TextView OutputName;
        TextView OutputUsed;
        TextView OutputStatus;

    }
}
