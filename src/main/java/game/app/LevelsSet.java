/*
 * Contract for one episode of levels: a subclass builds its buttons and answers progress and
 * launch queries.
 */
package game.app;

public abstract class LevelsSet
{
	public abstract String getTitle();
	public abstract void onCreateLevelsActivity(LevelsActivity act);
	public abstract int getLevelMoney(int level);
	public abstract int getPassedLevelsCount();
	public abstract boolean isLevelClosed(int level);
	public abstract boolean doesSaveExist();
	public abstract void runLevel(int level);
}
