package com.mivetor.guangchangwu.lib.config;

/**
 * 常量
 */
public final class Constant {

    private Constant() {
    }

    /**
     * Folder names (under the app's own storage, see FileUtil.getOwnInnerCacheDirectory),
     * SharedPreferences file name and keys.
     */
    public static final class VALUE {

        private VALUE() {
        }

        /**
         * 配置文件目录
         */
        public static final String APP_CONFIG = "app_config";
        /**
         * 配置文件下载临时目录
         */
        public static final String APP_CONFIG_TEMP = "app_config_temp";
        /**
         * 视频缓存目录 (served to casting devices)
         */
        public static final String VIDEO_CACHE = "video_cache";
        /**
         * 投屏图片目录 (served to casting devices)
         */
        public static final String PHOTO_THROW_CACHE = "photo_throw_cache";

        /**
         * 通用 SharedPreferences 文件名
         */
        public static final String COMMON_SP_FILE_NAME = "common_sp";
        /**
         * 是否已验证超级码
         */
        public static final String COMMON_HAVE_SUPER_VAILD = "common_have_super_vaild";
        /**
         * 已播放/下载的视频数量
         */
        public static final String COMMON_PLAY_DOWNLOAD_VIDEO_NUMBER = "common_play_download_video_number";
    }
}
