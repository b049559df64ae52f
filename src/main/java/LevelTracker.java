public class LevelTracker {
  public final byte baseValue = -27;
  
  public final byte spareValue = 38;
  
  public final byte cap = 12;
  
  public Sprite2 game;
  
  public boolean active;
  
  public int[] slots = new int[] { -1, -1, -1 };
  
  public int slotCount;
  
  public byte level;
  
  public int timeLeft;
  
  public int maxTime;
  
  public int percent;
  
  public int threshold;
  
  public byte multiplier;
  
  public byte streak;
  
  public int currentScore;
  
  public int targetScore;
  
  public int spawnInterval;
  
  public byte bonus;
  
  public byte rank;
  
  public byte pendingBonus;
  
  public boolean finished;
  
  public LevelTracker(Sprite2 game) {
    this.game = game;
    this.slotCount = this.slots.length;
    this.timeLeft = 0;
    this.maxTime = 100;
    this.level = 1;
    // Level 1 starts with threshold (1+1)^2*100=400; later levels use *50, for example level 2
    // gives 9*50=450.
    this.threshold = (this.level + 1) * (this.level + 1) * 100;
    this.multiplier = 2;
    this.streak = 0;
    this.pendingBonus = 0;
    this.finished = false;
  }
  
  public void advanceLevel() {
    this.level = (byte)(this.level + 1);
    // Reaching level 3 resets timeLeft; other levels carry over what is left above the old
    // threshold.
    if (this.level == 3) {
      this.timeLeft = 0;
    } else {
      this.timeLeft -= this.threshold;
    } 
    this.threshold = (this.level + 1) * (this.level + 1) * 50;
    (this.game).startFrame += this.level * 10;
    (this.game).lastFrame = (this.game).startFrame;
    this.game.delay += this.level * this.level << 1;
    this.currentScore = (this.game).startFrame;
    this.targetScore = (this.game).lastFrame;
    // Both values equal startFrame here, so percent is always 66.
    this.percent = this.targetScore * 66 / this.currentScore;
  }
}
