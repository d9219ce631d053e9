/*
 * Declares a class with no fields or methods of its own.
 */
package com.elrolia.dj.music.Utils;

public class MusicQuery {
}
