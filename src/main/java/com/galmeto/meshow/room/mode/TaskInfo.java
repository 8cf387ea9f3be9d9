/*
 * Plain holder for a task's name, code, total and enabled flag. Only the enabled flag can change
 * after construction, and the three-argument constructor leaves total at 0.
 */
package com.galmeto.meshow.room.mode;

public class TaskInfo {
    int code;
    String name;
    int total;
    boolean enabled;


    /**
     * The no-argument constructor leaves name null, the numbers at 0 and the flag false.
     */
    public TaskInfo() {
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }

    public int getTotal() {
        return total;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TaskInfo(String name, int code, boolean enabled) {
        this.code = code;
        this.name = name;
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public TaskInfo(String name, int code, int total, boolean enabled) {
        this.code = code;
        this.name = name;
        this.total = total;
        this.enabled = enabled;
    }
}
