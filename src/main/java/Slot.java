public class Slot extends ParseState {
	public short id;
	public short level;
	public int count2;
	public int rowCount;
	public byte kind2;
	public int score;
	public int cost;
	public int unlockStage;
	public int price;
	public boolean owned;
	public byte stock;
	public int[] pieces;
	public int viewHintX, viewHintY;
	
	/**
	 * init comes from ParseState; the fields after it are set once init has run.
	 */
	public Slot(short id) {
		this.id = id;
		reset();
		this.owned = false;
		this.stock = 1;
	}
}
