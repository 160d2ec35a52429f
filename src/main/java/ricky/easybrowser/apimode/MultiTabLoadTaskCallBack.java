/*
 * Interface a multi-tab load task implements so it can be told to stop.
 */
package ricky.easybrowser.apimode;

public interface MultiTabLoadTaskCallBack {
    //tabloadtask 必须停止
    void multiTabMustStop();
}
