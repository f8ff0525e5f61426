package com.vellalia;

/**
 * The "press i" screen of the launch page. The launch page sets Utils.fromActivity to
 * "PressHere" first, so this is the settings list with the positions the info and mail pages
 * expect for that case.
 */
public class MoreInfoActivity extends SettingsActivity {
}
