package game.model;

/**
 * Изменяемая обертка над int, которую можно хранить в векторе.
 */
public class RYInt { 
	public RYInt() { super(); }
	public RYInt(int v) {
		super(); val = v;
	}

	/**
	 * Public and non-final, so holders can change the value in place.
	 */
	public int val;
}
