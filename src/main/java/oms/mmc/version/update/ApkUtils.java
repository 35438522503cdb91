/*
 * Checks for a downloaded installer file at a path. A null path, a directory, a missing file or an
 * empty file each count as not downloaded.
 */
package oms.mmc.version.update;

import java.io.File;

/**
 * 安装包工具
 */
public class ApkUtils {

    /**
     * 安装包是否已经下载好：文件存在且不为空
     */
    public static boolean isApkDownloaded(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
