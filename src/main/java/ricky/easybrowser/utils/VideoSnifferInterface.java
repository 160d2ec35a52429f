/*
 * The contract the sniffer uses to hand each confirmed video to a listener.
 */
package ricky.easybrowser.utils;

/**
 * 嗅探到视频时的回调，在主线程调用，嗅探器每次启动后每个视频地址只回调一次
 */
public interface VideoSnifferInterface {
    void reviceVideoInfo(VideoInfo videoInfo);
}
