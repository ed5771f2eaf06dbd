package com.gardatix.birthdaycakeframes.frames;

/**
 * The frame last chosen in an editor's frames panel.
 */
public class FramesTypeList {

    /**
     * The field is static: all editors share it, and it resets to 0 when the process restarts.
     */
    public static int selectedPosition;
}
