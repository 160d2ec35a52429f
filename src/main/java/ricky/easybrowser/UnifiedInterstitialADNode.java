package ricky.easybrowser;

/**
 * 插屏广告节点。广告不在本工程中实现，这里只保留调用方用到的停止动作。
 */
public class UnifiedInterstitialADNode {

    /**
     * 停止广告
     */
    public void stop() {
    }
}
