// Stand-in for Minecraft's DebugHud (class_340): only whether the F3 overlay is showing; the host never shows it.
package net.minecraft;

public class class_340 {
    private boolean shown;

    public class_340() {
    }

    /** shouldShowDebugHud. */
    public boolean method_53536() {
        return shown;
    }
}
