/**
 * Holds the game's fixed English text: the title, menus, shop labels, status messages, help and
 * credits pages, and the story dialogue. Every member is a public static final constant, so other
 * classes read them directly and nothing here changes at run time. Several strings contain the
 * literal two-character sequences /n and, in the controls text, /p as layout markers. These are
 * not Java escapes and stay in the text as written. Arrays are read by index, so the order of
 * their entries carries meaning and the two paired shop arrays must stay aligned.
 */
public final class GameText {
    public static final String textLevelUp = "Level Up";
    /**
     * Each /n is a line marker, so the doubled /n/n leaves an empty line between the two blocks of
     * text.
     */
    public static final String textCredits = "Copyright/nLUMEN GAMES/n/n Information and Support/nLUMEN GAMES/nwww.lumengames.example/nsupport@lumengames.example/n(c) 2006 LUMEN GAMES";
    /**
     * Six entries. menuPause matches this array except at index 1, where Continue becomes Load
     * Game. The spaces between letters are part of the text.
     */
    public static final String[] menuMain = new String[]{"New Game", "Continue", "H e l p", "S o u n d", "A b o u t", "E x i t"};
    /**
     * Thirty-one lines, read by index 0 to 30. Entries 21 and 22 split one sentence, and the
     * second of them starts with King Hotel. Some lines use full-width colon and comma characters.
     */
    public static final String[] storyLines = new String[]{"Hey, Thor, how's your journey to Rioderona?", "Bullets and mosiquitoes. What's the mission from Odin?", "One share-holder in Lasvesa quit the board recently. You know how to deal with it. Here is all the information.", "Eh, May I...", "(Thor turns off the video)", "Over. Only death is my company...", "Tips：Attack/5，Shift Weapon/#", "Tips：You can take elevators. Some elevators have guards.", "Thor, your prey tonight is Bur. He will have a drugs deal in the Fun Mall in the Eastern Revenue. Good luck!", "What's the best way to enter it?", "Roof of the Fun Mall.", "Thor, the guard is very stern. I can see from the monitor, there are many securities behind the windows. Be careful!", "It's midnight. I hope they are having a nap.", "Actually, there are many robot securities, so...", "The so called meat grinders?", "The intelligence says the deal is down the cell. Thor, you'd better hurry up.", "Hey! It is cool if I have entered through the gate!", "Opposite the Fun Mall is the police station.", "OK，good to know that.", "Verdandi，something wrong of your information.", "Sorry,the latest intelligence says a special commissioner is coming.", "He changes his plan. He will hold a welcome banquet at his den--Beast ", "King Hotel tomorrow.  The guard will be extremely stern.", "Ok. Tell me the address of the Beast King Hotel", "Hell! What a mass! Are they masochism?", "No. But this is the only passage to the hotel.", "I am not a masochism!", "You are the very Thor? Join us and you will get whatever you want.", "None has escaped from my gun", "Go to hell! Today is your fete-day!", "Vengance is a dish best served cold. Be ware of the wrath of my people!"};
    public static final String textYes = "Yes";
    public static final String textSound = "Sound";
    public static final String textPrice = "Price";
    public static final String textTitle = "The Lost Mission";
    /**
     * Index i describes shopItems[i]. Both arrays have six entries, and the last entry of each
     * leaves the shop.
     */
    public static final String[] shopDescriptions = new String[]{"Long-range Weapon", "Side Arms", "Super-range Weapon", "HP Full", "One More Life", "Exit Shop"};
    public static final String textNo = "No";
    /**
     * Besides /n, this text also uses a /p marker before the Menu entry.
     */
    public static final String textControls = "Control：/n Up/2/nDown/8/nLeft/4 /nRight/6/n Jump Left/1 /n Jump Right/3 /nOK/5&OK Key/nBack/Right Softkey /p Menu/Left Softkey /nFire/5&OK Key /n Jump/2/n Get Down/8/n Shift Weapon/#";
    public static final String[] shopItems = new String[]{"Tommy Gun", "Steel Tube", "Bazooka", "Medical Kit", "HP", "Back"};
    public static final String textLoading = "Loading...";
    public static final String textCompleted = "Completed";
    public static final String textExitQuestion = "Exit?";
    public static final String textGameOver = "Game Over";
    public static final String textThankYou = "Thank You";
    public static final String[] menuPause = new String[]{"Continue", "Load Game", "H e l p", "S o u n d", "A b o u t", "E x i t"};
    public static final String textOk = "OK";
    public static final String textReturn = "Return";
    /**
     * Six spaces.
     */
    public static final String textBlank = "      ";
    /**
     * Five shop result messages, running from Success to Already Have.
     */
    public static final String[] shopMessages = new String[]{"Success", "Not Enough Coins", "HP Limit", "Upper Limit", "Already Have"};

}
