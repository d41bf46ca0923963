/*
 * Holds the settings for one sensor and formats them as newline-terminated AT command strings to
 * send to a device. Six output slots each pair a bound sensor ID with a high/low mode, and the
 * toString variants turn either the full parameter set or single fields into command lines.
 * Setters change the fields in place, and the string builders read the current values each time
 * they run.
 */
package tw.com.rennolor.quickble;

import java.util.ArrayList;
import java.util.List;

public class SensorPara {
    /**
     * Six slots, each starting at 99, with the entry at the same index in OutputBindHiLow giving
     * that slot's mode.
     */
    List<Integer> OutputBindSensorID = new ArrayList<Integer>();
    List<Integer> OutputBindHiLow = new ArrayList<Integer>();
    private int ID = 2;
    private int En = 1;
    private int LogicOperator = 0;
    private int LogicThreshold = 30;
    private int ReTriggerPeriod = 10;
    /**
     * Has no initializer, so it starts at 0. It is written only into the command for output slot
     * 0.
     */
    private int BuzzerType;

    SensorPara() {
        OutputBindSensorID.add(99);
        OutputBindSensorID.add(99);
        OutputBindSensorID.add(99);
        OutputBindSensorID.add(99);
        OutputBindSensorID.add(99);
        OutputBindSensorID.add(99);
        OutputBindHiLow.add(0);
        OutputBindHiLow.add(0);
        OutputBindHiLow.add(0);
        OutputBindHiLow.add(0);
        OutputBindHiLow.add(0);
        OutputBindHiLow.add(0);
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getEn() {
        return En;
    }

    public void setEn(int en) {
        En = en;
    }

    public int getLogicOperator() {
        return LogicOperator;
    }

    public void setLogicOperator(int logicOperator) {
        LogicOperator = logicOperator;
    }

    public int getLogicThreshold() {
        return LogicThreshold;
    }

    public void setLogicThreshold(int logicThreshold) {
        LogicThreshold = logicThreshold;
    }

    public int getReTriggerPeriod() {
        return ReTriggerPeriod;
    }

    public void setReTriggerPeriod(int reTriggerPeriod) {
        ReTriggerPeriod = reTriggerPeriod;
    }

    public List<Integer> getOutputBindHiLow() {
        return OutputBindHiLow;
    }

    public void setOutputBindHiLow(List<Integer> outputBindHiLow) {
        OutputBindHiLow = outputBindHiLow;
    }

    /**
     * Changes the high/low mode of one output slot. Indexes outside 0 to 5 throw
     * IndexOutOfBoundsException with the default lists.
     */
    public void setOutputBindItem(int index, int value) {
        OutputBindHiLow.set(index, value);
    }

    public List<Integer> getOutputBindSensorID() {
        return OutputBindSensorID;
    }

    public void setOutputBindSensorID(List<Integer> outputBindSensorID) {
        OutputBindSensorID = outputBindSensorID;
    }

    public void setOutputBindSensorIDItem(int index, int value) {
        OutputBindSensorID.set(index, value);
    }

    public int getBuzzerType() {
        return BuzzerType;
    }

    public void setBuzzerType(int buzzerType) {
        BuzzerType = buzzerType;
    }

    /**
     * Builds the command for one output slot. With defaults and index 0 it gives
     * "AT+OUT,0,99,0,0\n". A mode other than 0, 1 or 2 leaves the mode field out entirely, and
     * only slot 0 adds the buzzer type as a final field.
     */
    public String toStringOutputSetting(int index) {
        int sensorid = OutputBindSensorID.get(index);
        int sensorhilow = OutputBindHiLow.get(index);
        StringBuilder stringBuilder =   new  StringBuilder();
        stringBuilder.append("AT+OUT");
        stringBuilder.append( ","+index );
        stringBuilder.append( ","+sensorid );
        if(sensorhilow==1) stringBuilder.append( ",1" );
        else if(sensorhilow==0) stringBuilder.append( ",0" );
        else if(sensorhilow==2) stringBuilder.append( ",2" );

        if(index==0) stringBuilder.append( ","+getBuzzerType() );

        stringBuilder.append( "\n");
        return stringBuilder.toString();
    }
    @Override
    public String toString() {
        // With defaults this yields "AT+SEN,2,1,0,30,10\n".
        return "AT+SEN," + ID + "," + En + "," + LogicOperator + "," + LogicThreshold + ","
                + ReTriggerPeriod + "\n";
    }
    /**
     * Each of the three short commands carries the ID plus a subset of fields, for example
     * "AT+S1,2,0\n" with defaults.
     */
    public String toStringSenPara1() {
        return "AT+S1," + ID + "," + LogicOperator + "\n";
    }
    public String toStringSenPara2() {
        return "AT+S2," + ID + "," + LogicThreshold + "\n";
    }
    public String toStringSenPara3() {
        return "AT+S3," + ID + "," + En + "," + ReTriggerPeriod + "\n";
    }

}
