/*
 * Holds, for each numbered sensor type, the settings that can be edited for it: a display name, a
 * unit text, and a low and high limit for each setting. The constructor fills four parallel
 * tables. The outer index is the sensor type and the inner index is the setting position, and all
 * text is resolved through the given Context. The type chosen at construction fixes which row
 * every getter reads. Callers therefore loop from zero to getSettingSize() and pass the same index
 * to each getter to get a matching name, unit and limits.
 */
package tw.com.rennolor.quickble;

import android.content.Context;
import android.support.annotation.StringRes;

import java.util.ArrayList;

public class SensorSettingItem {

    /**
     * Used only by Res2STR to look up string resources. It must be assigned before the first
     * lookup, which is why the constructor sets it first.
     */
    Context context;

    /**
     * The outer index is sensor type 0 to 9 and the inner index is the setting position.
     * SettingDescription, SettingLowLimit and SettingHighLimit share this shape, so one pair of
     * indices names the same setting in all four.
     */
    private ArrayList<ArrayList<String>> SettingName = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<String>> SettingDescription = new ArrayList<ArrayList<String>>();
    private ArrayList<ArrayList<Double>> SettingLowLimit = new ArrayList<ArrayList<Double>>();
    private ArrayList<ArrayList<Double>> SettingHighLimit = new ArrayList<ArrayList<Double>>();

    /**
     * Row read by every getter. It is never checked, so a value outside 0 to 9 makes each getter
     * throw IndexOutOfBoundsException from ArrayList.get instead of failing at construction.
     */
    int ReqSensorType;

    /**
     * Scratch references for building each row. After construction they still point at the lists
     * built for type 9, which are stored in the tables, so changing them would change that row.
     */
    ArrayList<String> Stringtemp;
    ArrayList<Double> Doubletemp;

    /**
     * Builds all ten rows whatever SensorType is; SensorType is only stored. Each block calls
     * add(n, ...) with n equal to the current list size, so it appends. Blocks must stay in
     * ascending order, because add at an index beyond the size throws.
     */
    SensorSettingItem(Context c, int SensorType){
        context = c;
        ReqSensorType = SensorType;
        int n = 0;

        //Time-only drawer
        n = 0;
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleTime)); SettingName.add(n, Stringtemp);
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListSecond)); SettingDescription.add(n, Stringtemp);
        Doubletemp = new ArrayList<Double>();
        // Type 0 has a single time setting whose high limit is 999.9, ten times the 99.9 used for
        // time in every other type.
        Doubletemp.add(0.1); SettingLowLimit.add(n, Doubletemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(999.9); SettingHighLimit.add(n, Doubletemp);

        //Temperature drawer
        n = 1;
        // Every three-setting type uses the same layout. Position 0 is time in seconds, from 0.1
        // to 99.9. Position 1 is a logic setting limited to 0.0 to 1.0 with no unit text. Position
        // 2 is the measured quantity with its own unit and range.
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleTime));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleLogic));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleDegree));
        SettingName.add(n, Stringtemp);
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListSecond));
        Stringtemp.add("");
        Stringtemp.add(Res2STR(R.string.SensorSettingListdegreeC));
        SettingDescription.add(n, Stringtemp);
        Doubletemp = new ArrayList<Double>();
        // For example, on type 1 getSettingLowLimit(2) returns 0.0 and getSettingHighLimit(2)
        // returns 50.0.
        Doubletemp.add(0.1); Doubletemp.add(0.0); Doubletemp.add(0.0);
        SettingLowLimit.add(n, Doubletemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(99.9); Doubletemp.add(1.0); Doubletemp.add(50.0);
        SettingHighLimit.add(n, Doubletemp);

        //RH drawer
        n = 2;
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleTime));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleLogic));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleRH));
        SettingName.add(n, Stringtemp);
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListSecond));
        Stringtemp.add("");
        Stringtemp.add(Res2STR(R.string.SensorSettingListPercent));
        SettingDescription.add(n, Stringtemp);
        Doubletemp = new ArrayList<Double>();
        // Unlike most types, the measured range here does not start at zero; it runs from 20.0 to
        // 90.0.
        Doubletemp.add(0.1); Doubletemp.add(0.0); Doubletemp.add(20.0);
        SettingLowLimit.add(n, Doubletemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(99.9); Doubletemp.add(1.0); Doubletemp.add(90.0);
        SettingHighLimit.add(n, Doubletemp);

        //Degree150 drawer
        n = 3;
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleTime));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleLogic));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleDegree150));
        SettingName.add(n, Stringtemp);
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListSecond));
        Stringtemp.add("");
        Stringtemp.add(Res2STR(R.string.SensorSettingListdegreeC));
        SettingDescription.add(n, Stringtemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(0.1); Doubletemp.add(0.0); Doubletemp.add(0.0);
        SettingLowLimit.add(n, Doubletemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(99.9); Doubletemp.add(1.0); Doubletemp.add(104.0);
        SettingHighLimit.add(n, Doubletemp);

        //CM200 drawer
        n = 4;
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleTime));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleLogic));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleCM200));
        SettingName.add(n, Stringtemp);
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListSecond));
        Stringtemp.add("");
        Stringtemp.add(Res2STR(R.string.SensorSettingListCM));
        SettingDescription.add(n, Stringtemp);
        Doubletemp = new ArrayList<Double>();
        // The measured quantity starts at 2.0 rather than zero and reaches 400.0.
        Doubletemp.add(0.1); Doubletemp.add(0.0); Doubletemp.add(2.0);
        SettingLowLimit.add(n, Doubletemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(99.9); Doubletemp.add(1.0); Doubletemp.add(400.0);
        SettingHighLimit.add(n, Doubletemp);

        //LX drawer
        n = 5;
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleTime));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleLogic));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleLX));
        SettingName.add(n, Stringtemp);
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListSecond));
        Stringtemp.add("");
        Stringtemp.add(Res2STR(R.string.SensorSettingListLX));
        SettingDescription.add(n, Stringtemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(0.1); Doubletemp.add(0.0); Doubletemp.add(0.0);
        SettingLowLimit.add(n, Doubletemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(99.9); Doubletemp.add(1.0); Doubletemp.add(65535.0);
        SettingHighLimit.add(n, Doubletemp);

        //mV drawer
        n = 6;
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleTime));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleLogic));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleMV));
        SettingName.add(n, Stringtemp);
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListSecond));
        Stringtemp.add("");
        Stringtemp.add(Res2STR(R.string.SensorSettingListMV));
        SettingDescription.add(n, Stringtemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(0.1); Doubletemp.add(0.0); Doubletemp.add(0.0);
        SettingLowLimit.add(n, Doubletemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(99.9); Doubletemp.add(1.0); Doubletemp.add(3600.0);
        SettingHighLimit.add(n, Doubletemp);

        //mV drawer
        n = 7;
        // Type 7 repeats type 6 entry for entry, with the same names, units and limits.
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleTime));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleLogic));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleMV));
        SettingName.add(n, Stringtemp);
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListSecond));
        Stringtemp.add("");
        Stringtemp.add(Res2STR(R.string.SensorSettingListMV));
        SettingDescription.add(n, Stringtemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(0.1); Doubletemp.add(0.0); Doubletemp.add(0.0);
        SettingLowLimit.add(n, Doubletemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(99.9); Doubletemp.add(1.0); Doubletemp.add(3600.0);
        SettingHighLimit.add(n, Doubletemp);

        //Time-only drawer
        n = 8;
        // Type 8 has only the time setting, like type 0, but with a 99.9 high limit instead of
        // 999.9.
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleTime));
        SettingName.add(n, Stringtemp);
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListSecond));
        SettingDescription.add(n, Stringtemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(0.1);
        SettingLowLimit.add(n, Doubletemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(99.9);
        SettingHighLimit.add(n, Doubletemp);

        //UG drawer
        n = 9;
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleTime));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleLogic));
        Stringtemp.add(Res2STR(R.string.SensorSettingListTitleUG));
        SettingName.add(n, Stringtemp);
        Stringtemp = new ArrayList<String>();
        Stringtemp.add(Res2STR(R.string.SensorSettingListSecond));
        Stringtemp.add("");
        Stringtemp.add(Res2STR(R.string.SensorSettingListUG));
        SettingDescription.add(n, Stringtemp);
        Doubletemp = new ArrayList<Double>();
        // Type 9 limits its quantity to 0.0 through 1000.0.
        Doubletemp.add(0.1); Doubletemp.add(0.0); Doubletemp.add(0.0);
        SettingLowLimit.add(n, Doubletemp);
        Doubletemp = new ArrayList<Double>();
        Doubletemp.add(99.9); Doubletemp.add(1.0); Doubletemp.add(1000.0);
        SettingHighLimit.add(n, Doubletemp);

    }

    /**
     * Number of settings for the chosen type: 1 for types 0 and 8, and 3 for every other type.
     * Valid indices for the other getters run from 0 to this value minus one.
     */
    public int getSettingSize(){
        return SettingName.get(ReqSensorType).size();
    }

    /**
     * Like the other getters, it reads the chosen row and then the position. An index at or above
     * getSettingSize() throws IndexOutOfBoundsException.
     */
    public String getSettingName(int index){
        return SettingName.get(ReqSensorType).get(index);
    }

    /**
     * Position 1 of each three-setting type holds an empty string rather than a resource text.
     */
    public String getSettingDescription(int index){
        return SettingDescription.get(ReqSensorType).get(index);
    }

    /**
     * Returns the stored boxed Double itself. No value is compared against the limits anywhere in
     * this class.
     */
    public Double getSettingLowLimit(int index){
        return SettingLowLimit.get(ReqSensorType).get(index);
    }

    public Double getSettingHighLimit(int index){
        return SettingHighLimit.get(ReqSensorType).get(index);
    }

    /**
     * Resolves a string resource id through the context's Resources. It is only called while the
     * constructor runs, so the text stays fixed in the language that was active at construction.
     */
    private String Res2STR(@StringRes int id) {
        return context.getResources().getString(id);
    }

}
