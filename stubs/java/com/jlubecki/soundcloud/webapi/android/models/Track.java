// Stand-in for the SoundCloud web API's Track model (not served by any registry); the app only
// uses it as a field type.
package com.jlubecki.soundcloud.webapi.android.models;

public class Track {
}
