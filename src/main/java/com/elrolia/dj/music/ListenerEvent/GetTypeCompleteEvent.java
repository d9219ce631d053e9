/*
 * Empty event class, so only its type carries meaning to subscribers.
 */
package com.elrolia.dj.music.ListenerEvent;

public class GetTypeCompleteEvent {}
