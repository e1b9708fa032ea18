package QuasaLix;

/**
 * An RGB color as sent by the server, each part 0..255.
 */
public class Color {

    public int red = 0;
    public int green = 0;
    public int blue = 0;

    public Color(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Parts given as 0..1.
     */
    public Color(float red, float green, float blue) {
        this(Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255));
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }
}
