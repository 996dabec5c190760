/*
 * Title and message of the dialog shown when a game carries a popup.
 */
package com.lorrenia.mgps.dto;

/**
 * A notice that the game-detail screen shows in a dialog.
 */
public class GameFromPopoWinBean {

	public String title;
	public String content;
}
