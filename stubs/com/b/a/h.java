// Stand-in for an obfuscated task handle of a library not served here: a flag marks the task active until cancelled.
package com.b.a;

public class h {
    private volatile boolean active = true;

    /** Is active. */
    public boolean g() {
        return active;
    }

    /** Cancel. */
    public void f() {
        active = false;
    }
}
