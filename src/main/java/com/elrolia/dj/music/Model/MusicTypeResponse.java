/*
 * Reply shape for a button read: each app button's setting holds a child list of MusicType
 * categories.
 */
package com.elrolia.dj.music.Model;

import java.util.List;

public class MusicTypeResponse {

    public List<AppButton> appbutton;

    public static class AppButton {

        public Setting setting;

        public static class Setting {

            public List<MusicType> child;

        }
    }

}
