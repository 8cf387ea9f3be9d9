/*
 * Describes one music file; equality and hash rest on id alone, so the other fields can differ
 * between equal entries.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class Music {

    public int id;
    public String name;
    public String path;
    public long size;

    public boolean invalid; // 无效音乐

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if(null == obj) return false;
        // The class must match exactly, so a subclass instance never equals a Music.
        if(Music.class != obj.getClass()) return false;
        Music m = (Music) obj;
        return this.id == m.id;
    }

    @Override
    public int hashCode() {
        // Objects.hash of one int gives 31 + id, so id 5 hashes to 36.
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return "Music{" +
                "id= " + id +
                "', name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", album='" + album + '\'' +
                ", artist='" + artist + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                '}';
    }

    public String album; // 歌曲专辑

    public String artist;
    public long duration;
}
