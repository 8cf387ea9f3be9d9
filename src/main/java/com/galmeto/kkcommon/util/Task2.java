package com.galmeto.kkcommon.util;

/** A piece of work kept to run later (after a callback, when a view is ready); a lambda fits. */
public interface Task2 {
    void execute();
}
