public class LevelTracker {
  public final byte baseValue = -27;
  
  public final byte spareValue = 38;
  
  public final byte cap = 12;
  
  public Sprite2 sprite;
  
  public boolean crouching;
  
  public int[] slots = new int[] { -1, -1, -1 };
  
  public int selectedSlot;
  
  public byte level;
  
  public int experience;
  
  public int money;
  
  public int healthBarWidth;
  
  public int levelUpAt;
  
  public byte lives;
  
  public byte streak;
  
  public int maxHealth;
  
  public int health;
  
  public int spawnInterval;
  
  public byte hurtTimer;
  
  public byte jumpDirection;
  
  public byte attackPending;
  
  public boolean jumping;
  
  public LevelTracker(Sprite2 sprite) {
    this.sprite = sprite;
    this.selectedSlot = this.slots.length;
    this.experience = 0;
    this.money = 100;
    this.level = 1;
    // Level 1 starts with levelUpAt (1+1)^2*100=400; later levels use *50, for example level 2
    // gives 9*50=450.
    this.levelUpAt = (this.level + 1) * (this.level + 1) * 100;
    this.lives = 2;
    this.streak = 0;
    this.attackPending = 0;
    this.jumping = false;
  }
  
  public void advanceLevel() {
    this.level = (byte)(this.level + 1);
    // Reaching level 3 resets experience; other levels carry over what is left above the old
    // levelUpAt.
    if (this.level == 3) {
      this.experience = 0;
    } else {
      this.experience -= this.levelUpAt;
    } 
    this.levelUpAt = (this.level + 1) * (this.level + 1) * 50;
    (this.sprite).maxHealth += this.level * 10;
    (this.sprite).health = (this.sprite).maxHealth;
    this.sprite.delay += this.level * this.level << 1;
    this.maxHealth = (this.sprite).maxHealth;
    this.health = (this.sprite).health;
    // Both values equal maxHealth here, so healthBarWidth is always 66.
    this.healthBarWidth = this.health * 66 / this.maxHealth;
  }
}
