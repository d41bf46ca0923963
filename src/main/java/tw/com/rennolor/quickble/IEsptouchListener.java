package tw.com.rennolor.quickble;

/**
 * Notify to ui when receiving any Esptouch result
 * --
 * 當接收任何 Esptouch 的結果時通知使用者介面
 */
public interface IEsptouchListener
{
    /**
     * notify to ui when receiving any Esptouch result
     *
     * @param result the current received Esptouch result
     * no matter is what the state of the result is
     * --
     * 當接收任何 Esptouch 的結果時通知使用者介面
     */
    void onEsptouchResultAdded(final IEsptouchResult result);
}
