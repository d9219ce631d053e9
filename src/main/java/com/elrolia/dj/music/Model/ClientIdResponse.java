/*
 * Holds a reply that carries a success flag and a data string, both as text.
 */
package com.elrolia.dj.music.Model;

public class ClientIdResponse {
    public String success;
    public String data;
}
