public class Slot extends ParseState {
	public short id;
	public short level;
	public int posX;
	public int posY;
	public byte animationType;
	public int score;
	public int cost;
	public int unlockStage;
	public int price;
	public boolean owned;
	public byte stock;
	public int[] bounds;
	public int viewHintX, viewHintY;
	
	/**
	 * reset comes from ParseState; the fields after it are set once reset has run.
	 */
	public Slot(short id) {
		this.id = id;
		reset();
		this.owned = false;
		this.stock = 1;
	}
}
