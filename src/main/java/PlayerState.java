public final class PlayerState {

    public int level ;
    public int []thresholds;
    public int lives;
    public boolean paused;
    public int score=0;
    public boolean soundOn;

    public PlayerState() {
        // Six thresholds. After reset() the array is null until a new PlayerState is made.
        thresholds = new int[]{1500, 600, 3000, 200, 3000, 0};
        level = 0;
        lives = 6;
        soundOn = true;
    }

    public void reset(){
        thresholds = null;
    }
}
