public final class Screens {
    public Screens(GameCanvas canvas) {
        // The static fields are null when the array is built, so screens only holds real screens
        // after this constructor runs.
        Screens.screens[0] = new HelpScreen(canvas);
        Screens.screens[1] = new SoundScreen(canvas);
        Screens.screens[2] = new AboutScreen(canvas);
    }

    public static HelpScreen firstScreen;
    public static SoundScreen secondScreen;
    public static AboutScreen thirdScreen;
    public static Screen[] screens = {Screens.firstScreen, Screens.secondScreen, Screens.thirdScreen};
}
