/*
 * Pairs a zip URL with an animated image URL and derives local file names from the hash of the
 * two, so equal URL pairs always map to the same names. equals and hashCode use the same two
 * fields.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.util.DownloadManager2;

import java.util.Objects;

@Keep
public class CommonDownloadInfo {

    public static final int DOWNLOAD_UN_SUCCESS = 0;
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int ZIP_UN_SUCCESS = 0;
    public static final int ZIP_SUCCESS = 1;
    /**
     * zip压缩包下载地址
     */
    public String zipUrl;
    /**
     * 动图下载地址
     */
    public String pngUrl;

    /**
     * 获取zip压缩包的名称
     *
     * @return zip压缩包的名称
     */
    public String getZipName() {
        // The name is the decimal hash plus ".zip", and it can start with a minus sign, as in
        // "-42.zip".
        return new StringBuffer().append(hashCode()).append(".zip").toString().trim();
    }

    /**
     * 获取zip文件名（不含扩展名）
     *
     * @return zip文件名
     */
    public String getZipFileName() {
        return String.valueOf(hashCode());
    }

    /**
     * 获取动图的名字
     *
     * @return 动图的名字
     */
    public String getAPNGName() {
        return new StringBuffer().append(hashCode()).append(".png").toString().trim();
    }

    /**
     * 获取动图的绝对路径名
     *
     * @return 动图的路径名
     */
    public String getAPNGPath() {
        // No separator is inserted, so the hash-based file name is joined directly onto the
        // directory string.
        return new StringBuffer().append(DownloadManager2.getInstance().getFriendRoomDir()).append(hashCode()).append(".png").toString().trim();

    }

    @Override
    public int hashCode() {
        // With both URLs null the hash is 961, which gives "961.zip" and "961.png".
        return Objects.hash(zipUrl, pngUrl);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CommonDownloadInfo)) {
            return false;
        }
        CommonDownloadInfo otherKey = (CommonDownloadInfo) obj;
        return Objects.equals(zipUrl, otherKey.zipUrl)
                && Objects.equals(pngUrl, otherKey.pngUrl);
    }
}
