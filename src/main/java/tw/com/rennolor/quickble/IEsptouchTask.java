package tw.com.rennolor.quickble;

import java.util.List;

/**
 * The interface to define for executing esptouch
 * <p/>
 * --
 * <p/>
 * 為 esptouch 執行定義的 interface
 */
public interface IEsptouchTask {

    /**
     * Interrupt the Esptouch Task when User tap back or close the application.
     *
     * It is not necessary to callback even the Task is stopped by this method.
     * --
     * <p/>
     * 當使用者按下返回或是關閉應用程式後，要中斷 Esptouch 任務。
     * <p/>
     * 即使 Task 被這個方法中止，也不需要回呼。
     */
    void interrupt();

    /**
     * Set the listener which would be invoked when having Esptouch result
     * <p/>
     * Only first invoke works, when invoking more than once
     *
     * @param listener the listener fired when receiving Esptouch result
     *                 --
     *                 <p/>
     *                 設定當接收到 Esptouch 結果時觸發的監聽器
     *                 <p/>
     *                 呼叫多於一次時，只有第一次有效
     */
    void setEsptouchListener(IEsptouchListener listener);

    /**
     * Check if the Esptouch task is cancelled
     *
     * @return true only when the Esptouch task is cancelled, otherwise false
     * --
     * <p/>
     * 檢查是否 Esptouch 任務已被取消
     * return true 只有當 Task 被取消，其他狀態為 false
     */
    boolean isCancelled();

    /**
     * Execute Esptouch just once, please don't execute it in the main loop
     * <p/>
     * --
     * <p/>
     * 僅執行 Esptouch 一次，請不要在主要迴圈執行
     *
     * @return the state indicating execution of Esptouch task
     * --
     * 返回 Esptouch 任務執行的狀態
     * @throws RuntimeException when there is unexpected exception in the progress of execution
     *                          --
     *                          執行過程中發生預期外的例外狀況時，將拋出 RuntimeException
     */
    IEsptouchResult executeForResult() throws RuntimeException;

    /**
     * Execute Esptouch for several times
     *
     * @param expectTaskResultCount the number of expected esptouch task result. if < 0, it returns
     *                              all the result it receive
     * @return the list of state indicating execution of Esptouch tasks
     * --
     * 執行 Esptouch 多次
     *
     * @param expectTaskResultCount 期望結果的 esptouch 任務結果的數量。如果 < 0 則會回傳它收到的所有結果
     * @return 返回 Esptouch 任務執行的狀態清單
     * @throws RuntimeException when there is unexpected exception in the progress of all execution(not single execution)
     *                          --
     *                          所有執行的進度中發生預期外的例外狀況時 (非單次執行)，將拋出 RuntimeException
     */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount)
            throws RuntimeException;

}
