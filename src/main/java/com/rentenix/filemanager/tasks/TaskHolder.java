/*
 * Holds three task references. isRunning checks primaryTask alone. cancel calls f() on primaryTask
 * and secondaryTask when their g() returns true, and a() on latestTask when its c() returns true,
 * then nulls all three, so isRunning reports false afterwards.
 */
package com.rentenix.filemanager.tasks;

import com.b.a.al;
import com.b.a.e;
import com.b.a.h;

public final class TaskHolder {
    private e secondaryTask;
    private h primaryTask;
    private al latestTask;

    public final boolean isRunning() {
        return primaryTask != null && primaryTask.g();
    }

    public final void cancel() {
        if (primaryTask != null && primaryTask.g()) {
            primaryTask.f();
            primaryTask.f();
        }
        if (secondaryTask != null && secondaryTask.g()) {
            secondaryTask.f();
        }
        if (latestTask != null && latestTask.c()) {
            latestTask.a();
        }
        secondaryTask = null;
        primaryTask = null;
        latestTask = null;
    }

    public interface TaskCallback {
        void onDone();

        void onCancelled();
    }
}
