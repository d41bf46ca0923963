package tw.com.rennolor.quickble;

import java.net.InetAddress;

/**
 * The Esptouch result
 * --
 * Esptouch result
 */
public interface IEsptouchResult {

    /**
     * Check if the Esptouch result is cancelled or not
     *
     * Sometimes the user want to interrupt the on-going Esptouch Task.
     * In this case, the returned IEsptouchResult is cancelled(user cancel state) if the Esptouch Task is cancelled by user.
     *
     * null and cancelled mean different state of the Esptouch result
     *
     * @return true only when the Esptouch Task is cancelled by user, otherwise false. e.g. success/failed, e.g.
     *
     * --
     * 
     * Esptouch result 是否被取消
     *
     * 有時使用者想要中斷正在執行的 Esptouch Task。
     *在本範例，如果使用者想要中斷執行中的 Esptouch Task，回傳 "IEsptouchResult is cancelled"
     *
     *Null 和 cancelled ，表示 Esptouch result 的不同狀態
     *
     *@return 只當 Esptouch Task 被使用者終止返回 true
     */
    boolean isCancelled();

    /**
     * Get if the device is connected to router via wifi
     * --
     * 取得裝置是否連接上路由器透過 Wifi
     */
    boolean isSuc();

    /**
     * Get the bssid represent the AP connected by device
     * @return the mac address of the AP, return null only when one is not cancelled
     *
     * --
     * 
     * 取得代表設備所連接的 ap 的 BSSID
     *
     * @return AP 的 MAC 位址，且在未被終止時不返回 Null
     */
    String getBssid();

    /**
     * Get the inetAddress represent the Device which is connected
     *
     * It can be travel all the phone connecting the bssid
     *
     * @return the ip address of the Device,  return null only when one is not cancelled
     *
     * --
     * 
     * 取得代表所連接設備的 IP 位址
     *
     * @return IP address of the Device ,and when the Task 沒有被終止回傳 Null
     */
    InetAddress getInetAddress();
}
