/**
 * Holds one script object's parsed values; reset() marks them unset: -1, parent -2, counts 0.
 */
public class ParseState {

	public short	startIndex;
	public short	targetIndex;
	public byte	kind;
	public short parentIndex;
	public int		count;
	public int		extra;

	public ParseState() {
		reset();
	}

	public void reset() {
		startIndex = -1;
		targetIndex = -1;
		kind = -1;
		extra = 0;
		parentIndex = -2;
		count = 0;
	}			
}
