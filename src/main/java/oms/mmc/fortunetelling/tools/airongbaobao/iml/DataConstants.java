/*
 * Groups string constants for file handling: an image folder name, plus the folder name and file
 * prefix used for temporary files.
 */
package oms.mmc.fortunetelling.tools.airongbaobao.iml;

public interface DataConstants {
    /**
     * 文件使用常量
     */
    interface Files {
        String IMAGES = "images";
    }

    interface Temp {
        String TMP_DIRECTORY_NAME = "tmp";// 临时文件目录名称
        String TMP_FILE_PREFIX = "dy-";// 临时文件前缀
    }
}
