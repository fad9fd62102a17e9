/*
 * Contract for driving a game: restart, record a win, loss or skip, move on, or show results. The
 * win and loss codes are 1 and 0.
 */
package com.ralravia.septjoursshared.interfaces;

public interface GameProvider {

	public static final int LOOSE = 0;
	public static final int WIN = 1;
	
	public static final String KILL_GAME = "kill-game";
	
	public void restartGame();
	
	public void restartWithNextExpression();
	
	public void setWin();
	
	public void setLoose();
	
	public void goToNextGame();
	
	public void setSkip();
	
	public void setAsResultMode();
	
}
