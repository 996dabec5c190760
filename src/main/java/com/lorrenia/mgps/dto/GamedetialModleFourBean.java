/*
 * Gson fills these public fields by name from the server's JSON; fields the JSON lacks stay null
 * or zero, as comments and popup often do.
 */
package com.lorrenia.mgps.dto;

import java.util.List;

/**
 * A game as the server describes it, parsed with Gson.
 */
public class GamedetialModleFourBean {

	public String name;
	public String desc;
	/** The size of the game's file in bytes. */
	public long size;
	public String downUrl;
	public List<String> comments;
	/** Shown in a dialog when it is there; null otherwise. */
	public GameFromPopoWinBean popup;
}
