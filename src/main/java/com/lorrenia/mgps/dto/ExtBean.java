package com.lorrenia.mgps.dto;

import java.io.Serializable;

/**
 * Extra handed to the game-detail screen.
 */
public class ExtBean implements Serializable {

	/** The tab to open. */
	public int tab;
}
