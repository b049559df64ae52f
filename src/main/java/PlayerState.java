public final class PlayerState {

    public int selected ;
    public int []prices;
    public int itemCount;
    public boolean showingMessage;
    public int message=0;
    public boolean canBuy;

    public PlayerState() {
        // Six prices, one per shop item. After reset() the array is null until a new PlayerState is made.
        prices = new int[]{1500, 600, 3000, 200, 3000, 0};
        selected = 0;
        itemCount = 6;
        canBuy = true;
    }

    public void reset(){
        prices = null;
    }
}
