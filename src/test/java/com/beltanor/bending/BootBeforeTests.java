package com.beltanor.bending;

import net.minecraft.client.main.Main;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Tests start the program as the start does: mixins applied and the mod loaded before any test class loads. */
public class BootBeforeTests implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Runs once per launcher session, before any test class is loaded.
        Main.boot();
    }
}
