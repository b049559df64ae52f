/**
 * Fills the static screens array with the help, sound and about screens at indices 0 to 2. The
 * separately named static fields stay unset.
 */
public final class Screens {
    public Screens(GameCanvas canvas) {
        Screens.screens[0] = new HelpScreen(canvas);
        Screens.screens[1] = new SoundScreen(canvas);
        Screens.screens[2] = new AboutScreen(canvas);
    }

    public static HelpScreen helpScreen;
    public static SoundScreen soundScreen;
    public static AboutScreen aboutScreen;
    public static Screen[] screens = {Screens.helpScreen, Screens.soundScreen, Screens.aboutScreen};
}
