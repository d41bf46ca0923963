/*
 * Holds a fixed catalogue of ten sensor types as parallel lists, where position i in every list
 * (name, description, icons, unit, main-screen text, value range) describes the same sensor. The
 * constructor fills all lists in one pass, reading localized titles and units through the supplied
 * Context, so a caller needs a live Context before building one. Callers read the lists through
 * the getters and index them by sensor position, with getAmount giving the count. Because the
 * getters hand back the internal lists themselves, changes made by a caller show up for every
 * other reader.
 */
package tw.com.rennolor.quickble;

import android.content.Context;
import android.support.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

public class SensorItem {
    /**
     * Used only by Res2STR to look up string resources, so it must be set before any title or unit
     * is added.
     */
    private Context context;
    private int Amount;

    private List<String> Name = new ArrayList<String>();
    private List<Integer> ImgSrc = new ArrayList<Integer>();
    private List<String> Desc = new ArrayList<String>();
    private List<String> Unit = new ArrayList<String>();
    private List<String> MainActivityDesc = new ArrayList<String>();
    private List<Integer> Select_ImgSrc = new ArrayList<Integer>();
    /**
     * Lower bound of each sensor's allowed value, aligned by index with SensorMaxValue, for
     * example -10 to 80 for the second entry.
     */
    private List<Integer> SensorMinValue = new ArrayList<Integer>();
    private List<Integer> SensorMaxValue = new ArrayList<Integer>();

    public List<Integer> getSensorMinValue() {
        return SensorMinValue;
    }

    /**
     * Replaces the whole list of lower bounds. The new list should keep one entry per sensor so
     * indexes still line up with the other lists.
     */
    public void setSensorMinValue(List<Integer> sensorMinValue) {
        SensorMinValue = sensorMinValue;
    }

    public List<Integer> getSensorMaxValue() {
        return SensorMaxValue;
    }

    /**
     * Assigns the context first, because every Res2STR call below depends on it. Each block
     * appends exactly one entry to all eight lists in the same order, which keeps the lists the
     * same length and aligned; adding a sensor means adding a full block, or later lookups by
     * index will mismatch. Entries with no unit, such as the first and ninth, use an empty string
     * rather than a resource.
     */
    SensorItem(Context c) {
        this.context =c;

        Name.add(Res2STR(R.string.PIR_Title));
        Desc.add("人體感測器是透過紅外線反射，當有人經過時，輸出對應訊號。");
        ImgSrc.add(R.drawable.line_pir);
        Unit.add("");
        MainActivityDesc.add("用途:生物經過（包含人體），發出訊號，提供邏輯判斷");
        Select_ImgSrc.add(R.drawable.select_pir);
        SensorMaxValue.add(3);
        SensorMinValue.add(-1);

        Name.add(Res2STR(R.string.DHT11T_Title));
        Desc.add("偵測環境溫度，根據邏輯，輸出對應訊號");
        ImgSrc.add(R.drawable.line_dht11);
        Unit.add(Res2STR(R.string.SensorSettingListdegreeC));
        MainActivityDesc.add("用途:偵測現在溫度，提供邏輯判斷");
        Select_ImgSrc.add(R.drawable.select_dht11);
        SensorMaxValue.add(80);
        SensorMinValue.add(-10);

        Name.add(Res2STR(R.string.DHT11H_Title));
        Desc.add("偵測環境濕度，根據邏輯，輸出對應訊號");
        ImgSrc.add(R.drawable.line_dht11);
        Unit.add(Res2STR(R.string.SensorSettingListPercent));
        MainActivityDesc.add("用途:偵測現在濕度，提供邏輯判斷");
        Select_ImgSrc.add(R.drawable.select_dht11);
        SensorMaxValue.add(100);
        SensorMinValue.add(-10);

        Name.add(Res2STR(R.string.DS18B20_Title));
        Desc.add("偵測環境溫度，根據邏輯，輸出對應訊號");
        ImgSrc.add(R.drawable.line_ds18b20);
        Unit.add(Res2STR(R.string.SensorSettingListdegreeC));
        MainActivityDesc.add("用途:偵測現在溫度，提供邏輯判斷");
        Select_ImgSrc.add(R.drawable.select_ds18b20);
        SensorMaxValue.add(130);
        SensorMinValue.add(-70);

        Name.add(Res2STR(R.string.HCSR04_Title));
        Desc.add("超音波偵測距離，根據邏輯，輸出對應訊號");
        ImgSrc.add(R.drawable.line_hcsr04);
        Unit.add(Res2STR(R.string.SensorSettingListCM));
        MainActivityDesc.add("用途：利用超音波偵測，抓取距離，提供邏輯判斷");
        Select_ImgSrc.add(R.drawable.select_hcsr04);
        SensorMaxValue.add(400);
        SensorMinValue.add(-10);

        Name.add(Res2STR(R.string.GY302_Title));
        Desc.add("偵測環境光源，根據邏輯，輸出對應訊號");
        ImgSrc.add(R.drawable.line_gy302);
        Unit.add(Res2STR(R.string.SensorSettingListLX));
        MainActivityDesc.add("用途：偵測周遭環境亮度，提供邏輯判斷");
        Select_ImgSrc.add(R.drawable.select_gy302);
        // This range is wider than the others, running up to 65535 rather than a few hundred or
        // thousand.
        SensorMaxValue.add(65535);
        SensorMinValue.add(-100);

        Name.add(Res2STR(R.string.TCRT5000_Title));
        Desc.add("偵測紅外線反射距離，根據邏輯，輸出訊號");
        ImgSrc.add(R.drawable.line_tctr5000);
        Unit.add(Res2STR(R.string.SensorSettingListMV));
        MainActivityDesc.add("用途：近距離量測，提供邏輯判斷");
        Select_ImgSrc.add(R.drawable.select_tcrt5000);
        SensorMaxValue.add(3600);
        SensorMinValue.add(-10);

        Name.add(Res2STR(R.string.Soil_Title));
        Desc.add("偵測土壤濕度，根據邏輯，輸出對應訊號");
        ImgSrc.add(R.drawable.line_soil);
        Unit.add(Res2STR(R.string.SensorSettingListMV));
        MainActivityDesc.add("用途：量測土壤濕度，提供邏輯判斷");
        Select_ImgSrc.add(R.drawable.select_soil);
        SensorMaxValue.add(3600);
        SensorMinValue.add(-10);

        Name.add(Res2STR(R.string.Clap_Title));
        Desc.add("拍手即可觸發動作");
        ImgSrc.add(R.drawable.line_clap);
        Unit.add("");
        MainActivityDesc.add("用途：拍手互動裝置");
        Select_ImgSrc.add(R.drawable.select_clap);
        SensorMaxValue.add(3);
        SensorMinValue.add(-1);

        Name.add(Res2STR(R.string.PM25_Title));
        Desc.add("PM2.5");
        ImgSrc.add(R.drawable.line_pm25);
        Unit.add(Res2STR(R.string.SensorSettingListUG));
        MainActivityDesc.add("用途：空汙指標PM2.5");
        Select_ImgSrc.add(R.drawable.select_pm25);
        SensorMaxValue.add(100);
        SensorMinValue.add(-10);
    }

    public List<Integer> getImgSrc() {
        return ImgSrc;
    }

    public List<String> getDesc() {
        return Desc;
    }

    public List<String> getUnit() {
        return Unit;
    }

    public List<String> getMainActivityDesc() {
        return MainActivityDesc;
    }

    public List<Integer> getSelect_ImgSrc() {
        return Select_ImgSrc;
    }

    public List<String> getName() {
        return Name;
    }
    /**
     * Derived from the Name list, so the count always matches the number of sensor blocks the
     * constructor added (ten).
     */
    public int getAmount() {
        return Name.size();
    }

    /**
     * Resolves a string resource id to text in the Context's current locale. Calling it before
     * context is set would fail with a NullPointerException.
     */
    private String Res2STR(@StringRes int id) {
        return context.getResources().getString(id);
    }

}
